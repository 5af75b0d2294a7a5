/*
 * Supplies quiz questions from a queue of database entries, in an order set by OrderType, and
 * gives each question the head of the queue as its preset answer. When the queue is empty,
 * seqCounter goes up and the queue is rebuilt, either in database order or as a shuffle that
 * avoids avoidSet. saveState and loadState store the counter, the remaining queue and the highest
 * entry id, so entries added later can be merged into the queue on load. onReset clears the
 * counter and the queue, so the next question starts a first pass again.
 */
package app.quiz;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.quiz.support.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RandomSequence extends QuizSession {

    public enum OrderType {
        /**
         * The first pass uses database order; every later question is generated with no preset
         * answer.
         */
        RANDOM_AFTER_FIRST_SEQUENCE,
        /**
         * The first pass uses database order; each later pass is a fresh shuffle.
         */
        RANDOM_ORDER_AFTER_FIRST_SEQUENCE,
        RANDOM_ORDER_INITIALLY,
        SAME_ORDER_ALWAYS
    }

    /**
     * The order type is fixed at construction and is not written by saveState, so it must be
     * passed in again before loadState.
     */
    public final transient OrderType orderType;
    /**
     * Counts queue refills since the last reset: 0 means no pass yet, and 1 means the first pass.
     */
    public int        seqCounter;
    /**
     * Holds the entries still to be asked, with the next answer at index 0; it is null before the
     * first refill, after a reset or after a failed parse.
     */
    public List<DataEntry> sequence;

    public RandomSequence(QuizInfo quizInfo, OrderType orderType) {
        super(quizInfo);
        this.orderType  = orderType;
        this.seqCounter = 0;
    }

    @CallSuper @Override
    public void loadState(JSONObject obj) {
        super.loadState(obj);
        seqCounter = obj.optInt("seq-counter", 0);
        // A negative stored counter is treated as "no pass yet".
        if (seqCounter < 0) {
            Logger.warn("Bad sequence counter: %d", seqCounter);
            seqCounter = 0;
        }
        try {
            sequence = getDatabase().parseEntries(obj.optJSONArray("sequence"));
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            Logger.warn("Bad sequence: %s", obj.toString());
            // A null queue makes the next createQuestion build a new one.
            sequence = null;
        }

        // Check whether the database has some new entries
        final int lastSeqId = obj.optInt("max-id", -1);
        // New entries are merged only while at least two entries are still queued.
        if (sequence != null && sequence.size() >= 2) {
            final List<DataEntry> newEntries = getDatabase().getEntriesWithId(lastSeqId);
            if (!newEntries.isEmpty()) {
                if (sequence == null) {
                    sequence = new ArrayList<>(newEntries);
                } else if (seqCounter > 1) {
                    sequence.addAll(0, newEntries);
                } else {
                    sequence.addAll(newEntries);
                }
            }
        }
    }

    @CallSuper @Override
    public void saveState(JSONObject obj) throws JSONException {
        super.saveState(obj);
        obj.put("seq-counter", seqCounter);
        // Stores the highest id of all database entries, or -1 for an empty database, so a later
        // load can find entries added since.
        int lastSeqId = -1;
        for (DataEntry d : getDatabase().entries) {
            if (d.id > lastSeqId) {
                lastSeqId = d.id;
            }
        }
        obj.put("max-id", lastSeqId);
        if (sequence != null) {
            obj.put("sequence", Logger.toJsonArray(sequence));
        }
    }

    @NonNull @Override
    public Question createQuestion(boolean quickAnswer) {
        final QuizDatabase db = getDatabase();
        // The queue is refilled only when it is used up, and each refill counts one pass.
        if (sequence == null || sequence.isEmpty()) {
            ++seqCounter;
            switch (orderType) {
                case RANDOM_AFTER_FIRST_SEQUENCE:
                    if (seqCounter > 1) {
                        // The counter is capped at 2 so it cannot grow without end, and the queue
                        // stays empty so the next branch asks without a preset answer.
                        seqCounter = 2;
                        // No need to shuffle
                    }
                    else {
                        sequence = db.getEntries();
                    }
                    break;

                case RANDOM_ORDER_AFTER_FIRST_SEQUENCE:
                    if (seqCounter > 1) {
                        sequence = db.shuffleAvoiding(avoidSet);
                    }
                    else {
                        sequence = db.getEntries();
                    }
                    break;

                case RANDOM_ORDER_INITIALLY:
                    sequence = db.shuffleAvoiding(avoidSet);
                    break;

                case SAME_ORDER_ALWAYS:
                    sequence = db.getEntries();
                    break;

                default:
                    Logger.warn("Unknown m_seqType == %s", orderType.toString());
                    sequence = db.getEntries();
            }
        }

        final Question question;
        if (seqCounter > 1 && orderType == OrderType.RANDOM_AFTER_FIRST_SEQUENCE) {
            question = generateQuestion(getQuestionsPerRound(), null); // No preset answer
        } else if (sequence == null || sequence.isEmpty()) {
            question = generateQuestion(getQuestionsPerRound(), null); // No preset answer
        } else {
            // The head is read and then removed, so each entry is the answer once per pass; for
            // example, a queue of [A,B,C] asks A and leaves [B,C].
            DataEntry correctAnswer = sequence.get(0);
            question = generateQuestion(getQuestionsPerRound(), correctAnswer);
            sequence.remove(0);
        }

        return question;
    }

    @Override public void onReset() {
        // Clearing both makes the next createQuestion count as pass 1.
        seqCounter = 0;
        if (sequence != null) {
            sequence = null;
        }
    }

}
