/*
 * Load-complete callback for a SoundManager's SoundPool that marks each sample that loaded
 * successfully and plays any request queued while that sample was still loading.
 */
package app.quiz.support;

import android.media.SoundPool;

/*
    SoundLoadListener : 사운드 로딩 리스너
*/
public class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final SoundManager manager;

    public SoundLoadListener(SoundManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Status 0 means success; a sample that fails to load stays unmarked, so playSound keeps
        // queueing requests for it.
        if (status == 0) {  // 로딩 상태 기록
            manager.loadedStatus.put(sampleId, 1);
            if (manager.isEnabled()) {  // 보류된 음 재생 처리
                // The pending flag is cleared before playing, so a queued request fires once at
                // rate 1f; if the volume was turned off meanwhile, the request stays queued.
                if (manager.pendingPlays.get(sampleId, 0) == 1) {
                    manager.pendingPlays.put(sampleId, 0);
                    manager.playStream(sampleId, 1f);
                }
            }
        }
    }
}
