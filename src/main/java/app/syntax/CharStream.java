package app.syntax;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stream over a {@link CharSequence}. Provides char-by-char access and handles 
 * the technical routines of scanning a string sequence.
 */
public final class CharStream {
  /**
   * The original input to be scanned.
   */
  private final CharSequence text;
  /**
   * Current position from the beginning.
   */
  private int pos = 0;
  
  /**
   * Creates a new stream from the given input char sequence.
   * @param text the string to be scanned
   */
  public CharStream(CharSequence text) {
    this.text = text;
  }
  
  /**
   * Returns the current char without current position advancement.
   * @throws IllegalStateException if the current position is at end of the string
   */
  public char peek() {
    return peekAt(0);
  }
  
  /**
   * Reads the char delta places ahead without moving. Only the current position is checked for end
   * of input, so the caller must keep pos + delta inside the text.
   */
  public char peekAt(int delta) {
    if (isEOF()) {
      throw new IllegalStateException("EOF reached");
    }
    return text.charAt(pos + delta);
  }
  
  /**
   * Returns the current char with the current position advancement (
   * after calling this method, the pos field value leads to the next char). 
   */
  public char get() {
    // The increment runs in finally, so pos moves past the char even when peek throws at end of
    // input.
    try {
      return peek();
    } finally {
      pos++;
    }
  }
  
  /**
   * Checks if the current char sequence starts with the supplied token.
   */
  public boolean startsWith(String tok) {
    final int tokenLen = tok.length();    
    // Not enough characters left for the token
    if (pos + tokenLen > text.length()) {
      return false;
    }
    // The length check above keeps every peekAt(i) inside the text.
    for (int i = 0; i < tokenLen; i++) {
      final char c = tok.charAt(i);
      if (peekAt(i) != c) {
        return false;
      }
    }
    return true;
  }
  
  public String consumeMatch(Pattern pattern) throws ParseFailure {
    // Matching runs on the remainder so that lookingAt anchors at the current position; m.end() is
    // therefore relative to pos.
    final Matcher m = pattern.matcher(text.subSequence(pos, text.length()));
    if (!m.lookingAt()) {
      // This call always throws, so the lines below run only after a successful match.
      ParseFailure.expectedButFound(pattern.toString(), remaining(), pos);
    }    
    pos += m.end();
    return m.group();    
  }
  
  /**
   * Advances the current position by one.
   */
  public void advance() {
    pos++;
  }
  
  public void advance(int delta) {
    // Zero and negative skips are rejected, so this overload never moves the position backwards.
    if (delta <= 0) {
      throw new IllegalArgumentException("Skip should be > 0 but got " + delta);
    }
    pos += delta;   
  }
  
  /**
   * Returns the current position of the stream.
   */
  public int getPosition() {
    return pos;
  }
  
  /**
   * Returns whether current position is at end of the stream.
   */
  public boolean isEOF() {
    return isEOFAt(0);
  }
  
  /**
   * Returns whether a shifted by the given shift position 
   * of the stream is at end of the stream.
   */
  public boolean isEOFAt(int shift) {
    // Any position at or past the length counts as end, so an overshoot also reads as EOF.
    return pos + shift >= text.length();
  }
  
  /**
   * Returns the remaining part of the stream as a string.
   */
  public String remaining() {
    return text.subSequence(pos, text.length()).toString();
  }
  
  @Override
  public String toString() {
    return "{" + remaining() + "}";
  }
  
  /**
   * Resets current position to 0.
   */
  public void reset() {
    this.pos = 0;
  }
}
