/*
 * Decodes DVB subtitle packets into timed subtitles through one parser built from the
 * initialization data. Each decode call parses with that same parser and resets it first when
 * asked.
 */
package media.dvb;

import com.google.android.exoplayer2.util.ParsableByteArray;

import text.BaseSubtitleDecoder;
import text.TimedTextSource;

import java.util.List;

public final class DvbSubtitleDecoder extends BaseSubtitleDecoder {

  private final DvbSubtitleParser parser;

  public DvbSubtitleDecoder(List<byte[]> initializationData) {
    super("DvbDecoder");
    // Only the first buffer is read, and it needs at least four bytes: two unsigned shorts, the
    // subtitle type and then the page ID.
    ParsableByteArray data = new ParsableByteArray(initializationData.get(0));
    int subtitleType = data.readUnsignedShort();
    int ancillaryPageId = data.readUnsignedShort();
    parser = new DvbSubtitleParser(subtitleType, ancillaryPageId);

  }

  @Override
  protected TimedTextSource decode(byte[] data, int length, boolean reset){
    if (reset) {
      parser.reset();
    }
    return new DvbDecodedSubtitle(parser.parse(data, length));
  }
}
