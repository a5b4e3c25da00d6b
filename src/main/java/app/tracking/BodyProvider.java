/*
 * Supplies a map of data; TrackManager.init hands the provider on to LogChannel.
 */
package app.tracking;

import java.util.Map;

public interface BodyProvider {

    Map<String, Object> getData();
}
