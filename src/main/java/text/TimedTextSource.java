package text;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/** Cues laid out in time: the events (times in microseconds) and the cues shown at a time. */
public interface TimedTextSource {
    int getNextEventTimeIndex(long timeUs);

    int getEventTimeCount();

    long getEventTimeUs(int index);

    List<Cue> getCues(long timeUs);
}
