package app.quiz.support;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

/**
 * Holds one SoundPool for short effects. Sounds in soundIds are loaded only when the pool is first
 * created, so soundIds must be set before volume first becomes positive.
 */
public class SoundManager {
    // 정적으로 단일 인스턴스를 유지

    /*
        1) 사운드 재생기
           - 스트림 3개 → 겹치는 SFX 수 제한
    */
    public static SoundManager instance;

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public static int playDefault(int resId) { // 기본값 1f
        return getInstance().playSound(resId, 1.0f);
    }

    /*
   2) 사운드 효과 볼륨
      - 효과음 재생 시 볼륨 적용
   */

    // SoundPool 최대 재생 가능한 사운드 수
    private final static int SoundPoolMaxStreams = 3; // ▶ 동시 재생 최대 3개 (동시에 울 SFX 개수 제한)
    public SoundPool soundPool;

    public SparseIntArray soundIdByRes = new SparseIntArray();
    public int[] soundIds;

    public SparseIntArray loadedStatus = new SparseIntArray(); // ▶ 사운드 ID의 로딩 완료 여부 기록(0=미완료, 1=완료)
    public SparseIntArray pendingPlays = new SparseIntArray(); // 보류된 재생 여부
    public float volume = 0f;

    public boolean isEnabled() {
        return volume > 0f;
    }

    /**
     * Returns 0 when disabled, when there is no pool, for a resource not loaded into the pool, or
     * while the sound is still loading. In the last case the request is queued and replayed by the
     * load listener.
     */
    public int playSound(int resId, float playbackRate) {
        if (!isEnabled() || soundPool == null) return 0; // 꺼져 있으면 0 반환
        int soundId = soundIdByRes.get(resId, -1); // ▶ res → SoundPool ID
        if (soundId == -1) return 0;               // 등록되지 않은 사운드면 무시
        if (loadedStatus.get(soundId, 0) == 0) {
            // 아직 로딩 전
            pendingPlays.put(soundId, 1); // 로딩 후 자동 재생
            return 0;
        }

        return playStream(soundId, playbackRate);
    }

    /**
     * Called for loaded ids and by SoundLoadListener; the pool's stream id is returned.
     */
    public final int playStream(int soundId, float playbackRate) {
        if (!isEnabled() || soundPool == null) return 0;
        // 🔧 안전 범위: 0.5x~2.0x 내로만 허용 → 과격한 왜곡 방지
        playbackRate = Math.max(0.5f, Math.min(playbackRate, 2.0f));
        // ▶ play(): (id, left, right, priority, loop, rate)
        //    - leftVol/rightVol: 좌/우 채널 볼륨(여기선 볼륨을 둘 다 동일 적용)
        //    - priority: 스트림 우선순위(1)
        //    - loop: 0=한 번 재생, -1=무한 반복, 양수=반복 횟수
        //    - rate: 0.5~2.0 범위가 안전 (너무 크면 음질 저하)
        return soundPool.play(soundId, volume, volume, 1, 0, playbackRate);
    }

    /*
        3) 볼륨 설정
           - 볼륨이 켜졌는데 풀이 없으면 생성 후 사운드 로드
           - 볼륨이 바뀌었으면 true 반환
    */
    public boolean setVolume(Context context, float volume) {
        if (volume == this.volume) return false;
        // Clamped to 0..1: 1.4 stores 1.0, and -0.3 stores 0, which disables playback.
        this.volume = Math.max(0f, Math.min(1f, volume));
        // The pool is never released here. Dropping to zero keeps it, and re-enabling reuses it
        // without loading again.
        if (isEnabled() && soundPool == null) {
            Context appContext = context.getApplicationContext();
            // ▶ SoundPool 생성: API21+에선 AudioAttributes 기반 권장
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes attrs = new AudioAttributes.Builder()
                        // CONTENT_TYPE_SONIFICATION: “비규범적(UI/대기음/탭음)” 성격
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        // USAGE_GAME: 게임(인터랙션)성 사운드 → 시스템에서 적절한 스트림 라우팅
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .build();
                soundPool = new SoundPool.Builder()
                        .setMaxStreams(SoundPoolMaxStreams)  // 최대 3개 동시 재생
                        .setAudioAttributes(attrs)           // 위의 AudioAttributes 전달
                        .build();
            } else {
                // API 21 미만: 구버전 SoundPool 생성자 사용(스트림 타입 필요)
                soundPool = new SoundPool(SoundPoolMaxStreams, AudioManager.STREAM_MUSIC, 0);
            }
            // Cleared before loading, so no id from an earlier pool can match the new one.
            soundIdByRes.clear();
            loadedStatus.clear();
            pendingPlays.clear();
            // ▶ 로딩 완료 콜백 등록 → 보류된 SFX는 로딩 완료 시 재생
            soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
            // load() only runs after the listener is attached, so no completion is missed. Each id
            // counts as unloaded until its callback arrives.
            if (soundIds != null) { // 모든 사운드 파일을 메모리에 적재하고 ID 저장
                for (final int soundRes : soundIds) {
                    // ▶ SoundPool.load(): WAV/OGG/MP3 메모리에 로드 (디코딩 포함)
                    //    - 메모리 사용: PCM 압축 해제 크기만큼 RAM 점유 → 길이/스테레오 주의
                    int soundId = soundPool.load(appContext, soundRes, /*priority*/ 1);
                    soundIdByRes.put(soundRes, soundId);
                }
            }
        }
        return true;
    }
}
