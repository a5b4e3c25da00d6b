package app.sign;

import androidx.fragment.app.FragmentActivity;

import com.torrenix.bjcasign.BJCAFragment;

import java.util.List;

/**
 * Result codes passed to SignCallback, and the entry to BJCA signing from an activity.
 */
public class SignCodes {
    public static final int SUCCESS = 0;
    public static final int FAIL = 1;
    public static final int CANCEL = 2;
    public static final int RETRY = 3;
    public static final int FAILED = 4;

    private final FragmentActivity activity;

    private SignCodes(FragmentActivity activity) {
        this.activity = activity;
    }

    public static SignCodes create(FragmentActivity activity) {
        return new SignCodes(activity);
    }

    public static SignCodes getSigner(FragmentActivity activity) {
        return new SignCodes(activity);
    }

    /** Signs the given out-record ids of recordId. */
    public void sign(long recordId, List<String> outRecordIds, SignCallback callback) {
        BJCAFragment.newInstance(recordId).startSign(activity, outRecordIds, callback);
    }

    /** Asks the server for the out-record ids of recordId, then signs them. */
    public void sign(long recordId, SignCallback callback) {
        BJCAFragment.newInstance(recordId).checkCertAndFetch(activity, recordId, callback);
    }
}
