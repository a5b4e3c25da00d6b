/*
 * Maps a character to a pinyin name through three packed tables, each covering a slice of code
 * points counted from U+4E00.
 */
package pinyin;

public final class PinyinLookup {
  
    /**
     * 低 8 位取自 irregular，第 9 位取自 values 中的位标志
     */
    private static short readEntry(byte[] values, byte[] irregular, int recNo){
        // Eight entries share one byte of values: recNo 10 reads byte 1 and tests bitMasks[2]. The
        // result therefore ranges from 0 to 511.
        int irregularNo = recNo/8;
        int irregularPost = recNo % 8;
        short value = (short)(irregular[recNo] & 0xFF);
        int irregularBit = (int)(values[irregularNo]) & PinyinNames.bitMasks[irregularPost];
        if (irregularBit != 0) value |= 0x100; 
        return value;
    }
    
    /**
     * 返回汉字在拼音表中的编号
     */
  private static int charIndex(final char c){
    // 19968 is 0x4E00, so ribs is the offset from the first character isHanzi accepts; it is
    // negative for earlier characters, which only isHanzi's range check keeps out.
    int ribs = (int)c - 19968;
    
    /*
     * 前 7000 个字：表 A
     */
    if (ribs >= 0 && ribs < 7000) {
        return readEntry(PinyinTableA.highBits, PinyinTableA.lowBytes, ribs);
    } 
    /*
     * 第 7000 至 13999 个字：表 B
     */
    else if (7000 <= ribs && ribs < 14000) {
        return readEntry(PinyinTableB.highBits, PinyinTableB.lowBytes, ribs-7000);
    }   
    /*
     * 其余的字：表 C
     */
    else{
        return readEntry(PinyinTableC.highBits, PinyinTableC.lowBytes,ribs-14000);
    }
  }

  public static boolean isHanzi(final char ch){
      // A zero index counts as not Hanzi, while U+3007 is accepted outside the range; toPinyin
      // returns any other character unchanged as a one-character string.
      return('\u4e00' <= ch && ch <= '\u9fa5' && charIndex(ch) > 0) || (ch == '\u3007');
  }
  
  public static String toPinyin(final char ch){
      if(isHanzi(ch)) 
          if(ch=='\u3007') return "LING";
          else return PinyinNames.names[charIndex(ch)];
      else return String.valueOf(ch);
  }
}
