/*
 * Holds subtitle cues and their start times in two parallel arrays and answers time queries by
 * binary search, so timesUs must be ascending: cues[i] is shown from timesUs[i] until the next
 * time.
 */
package player.subtitle;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import text.TimedTextSource;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("WeakerAccess")
final class CueTimeline implements TimedTextSource {

    private final Cue[] cues;
    private final long[] timesUs;

    @SuppressWarnings("WeakerAccess")
    public CueTimeline(Cue[] cues, long[] timesUs) {
        this.cues = cues;
        this.timesUs = timesUs;
    }

    /**
     * {@inheritDoc}
     * <p>
     * The index returned corresponds to the earliest cue whose timestamp is greater than
     * {@code timeUs}.
     */
    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Strict ceiling search: with times {0, 1000, 3000}, timeUs 1000 gives index 2, and timeUs
        // 3000 gives 3, past the end, which is mapped to C.INDEX_UNSET.
        int index = Util.binarySearchCeil(timesUs, timeUs, false, false);
        return index < timesUs.length ? index : C.INDEX_UNSET;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        int cueIdx = Util.binarySearchFloor(timesUs, timeUs, /* inclusive= */ true, /* stayInBounds= */ false);
        // The floor search returns -1 before the first time; with {0, 1000, 3000}, timeUs 2000
        // gives index 1. A Cue.EMPTY entry, compared by reference, marks a gap with nothing shown.
        if (cueIdx == -1 || cues[cueIdx] == Cue.EMPTY) {
            return Collections.emptyList();
        } else {
            return Collections.singletonList(cues[cueIdx]);
        }
    }

    @Override
    public long getEventTimeUs(int index) {
        Assertions.checkArgument(index >= 0);
        Assertions.checkArgument(index < timesUs.length);
        return timesUs[index];
    }

    @Override
    public int getEventTimeCount() {
        return timesUs.length;
    }

}
