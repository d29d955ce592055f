package app.syntax;

import javax.swing.text.Segment;

/**
 * A utility class that enhances the standard segment implementation.
 */
public final class CharSegment extends Segment implements CharSequence {

  /**
   * The empty constructor: creates the default segment with
   * array=null, count=0 and offset=0.
   */
  public CharSegment() {
    super();
  }  
  
  
  /**
   * Constructs a segment using an existing char array.
   * @param array the array of characters
   * @param offset the offset of the segment in the array
   * @param count the number of characters in the segment
   * @see Segment#Segment(char[], int, int)
   */
  public CharSegment(char[] array, int offset, int count) {
    super(array, offset, count);
  }
  
  
  /**
   * Indexes are relative to the segment start, so index 0 reads array[offset]; the backing array
   * is shared, not copied.
   */
  @Override
  public int length() {    
    return count;
  }

  @Override
  public char charAt(int index) {    
    return array[offset + index];
  }

  @Override
  public CharSequence subSequence(int start, int end) {
    // The result shares this segment's array, with start and end relative to it: offset 5 and
    // subSequence(1, 3) cover array[6] and array[7].
    return new CharSegment(array, offset + start, end - start); 
  }
  
}
