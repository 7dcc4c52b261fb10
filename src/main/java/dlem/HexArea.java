/*
 * Displays a file read-only as a paged hex or binary dump inside a text pane. Each page shows
 * linesShown rows of format bytes, under a header row, with a decimal offset prefix, the byte
 * cells and a printable-character column. load reads one page through BufferedRAF, format builds
 * the text and superSetText installs it and colours it. Navigation and search both end by loading
 * a page and placing the caret there; the caret listener then maps the caret back to a file offset
 * in markedOffset and reports the byte's values. The mode and layout fields are static, so every
 * instance shares them; loadFile must run before any paging method.
 */
package dlem;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.TextListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import util.Strings;

public class HexArea extends FindJTextPane implements FileLoadable,MessageProducer,ActionListener,LargeTextArea
{
  /**
   * Page height saved for hex mode; setBytesPerPage sets it and setHexMode copies it into
   * linesShown.
   */
  private int			hexLines=50;

  /**
   * Page height saved for bit mode; setBitMode copies it into linesShown.
   */
  private int		bitLines=100;

  /**
   * Width of the offset prefix on each row: eight digits plus four spaces, matching the padded
   * "Offset" label.
   */
  private static final int	offsetLength=12;

  private static boolean		bitMode=false;

  /**
   * Characters per byte cell including its trailing space: two hex digits or eight bits, plus one.
   */
  private static int		hexLength=bitMode?9:3;

  private static int		format=bitMode?8:16;

  /**
   * format() overwrites this with the length of the header row it builds; in hex mode that is
   * 12+48+3+16+1 = 80, which is also the length of every full data row.
   */
  private static int		lineLength=offsetLength+format*hexLength+3+format+2;

  private static final String	hex="0123456789ABCDEF";

  private static int		linesShown=bitMode?100:50;

  private static final String[]	hexValues=new String[256];

  private static final String[] bitValues=new String[256];

  /**
   * Builds lookup tables indexed by byte value, e.g. 171 gives "AB" and "10101011"; for 0 the
   * division loop never runs and padding alone gives "00000000".
   */
  static
  {
    for(int i=0;i<256;i++)
    {
      String hexValue;

      if(i<16)
      {
        hexValue="0"+hex.charAt(i);
      }
      else
      {
        hexValue=""+hex.charAt(i/16)+hex.charAt(i%16);
      }
      hexValues[i]=hexValue;
    }

    for(int i=0;i<256;i++)
    {
      String bin="";
      int a=i;

      while(a>0)
      {
        bin=(a%2)+bin;
        a/=2;
      }

      bin=Strings.repeat('0',8-bin.length())+bin;

      bitValues[i]=bin;
    }
  }

  private MessageListener 	messageListener;

  /**
   * File offset of the byte under the caret, written by the caret listener; the find-next methods
   * start at markedOffset+1, and mode or page-size changes redisplay it.
   */
  private long			markedOffset;

  private BufferedRAF   	file;

  private TextListener		textListener;

  /**
   * Zero-based index of the first byte row on the current page, so the page starts at byte
   * currentLine*format.
   */
  private int			currentLine=0;

  public HexArea(java.awt.Dialog d)
  {
    super(d);

    this.setEditable(false);
    this.setFont(new Font("Courier",Font.PLAIN,12));
    this.setDoubleBuffered(true);
    superSetText("");

    // The caretListener field already holds its listener here, because instance initializers run
    // right after the super call.
    this.addCaretListener(caretListener);
  }

  public HexArea(Frame d)
  {
    super(d);

    this.setEditable(false);
    this.setFont(new Font("Courier",Font.PLAIN,12));
    this.setDoubleBuffered(true);
    superSetText("");

    this.addCaretListener(caretListener);
  }

  /**
   * Selects the given range and then requests focus for this component.
   */
  public void select(int start,int end)
  {
    super.select(start,end);

    new FocusRequester(this);
  }

  public String getSelectedLine()
  {
    // Row 0 is the header, so this gives a 1-based line, e.g. currentLine 50 with the caret on the
    // first data row gives 51, the same numbering go() accepts.
    return ""+(currentLine+getCaretPosition()/lineLength);
  }

  public int getBytesPerPage()
  {
    return linesShown*format;
  }

  public synchronized void setBytesPerPage(int bytes)
  {
    // Clamps the page to at least one row in the current mode.
    if(bitMode&&bytes<8)
    {
      bytes=8;
    }

    if(!bitMode&&bytes<16)
    {
      bytes=16;
    }

    // Both modes get a height from the same byte count, e.g. 800 bytes gives 100 bit rows or 50
    // hex rows, so switching mode keeps the page size in bytes.
    bitLines=bytes/8;
    hexLines=bytes/16;

    linesShown=bitMode?bytes/8:bytes/16;

    if(file!=null)goToOffset((int)markedOffset);
  }

  public synchronized void setBitMode()
  {
    if(bitMode)return;

    bitMode=true;
    hexLength=9;
    format=8;
    // Temporary value; the reload below runs format(), which sets lineLength from the new header.
    lineLength=offsetLength+format*hexLength+3+format+2;
    linesShown=bitLines;

    if(file!=null)goToOffset((int)markedOffset);
  }

  /**
   * Turns a cell's text into its hex form: two characters are already hex, while an
   * eight-character bit string is parsed by toInt and looked up.
   */
  private static String toHex(String s)
  {
    if(s.length()==2)return s;
    else return toHex((char)toInt(s));
  }

  private static String toBit(String s)
  {
    if(s.length()==8)return s;
    else return toBit((char)toInt(s));
  }

  public synchronized void setHexMode()
  {
    if(!bitMode)return;

    bitMode=false;
    hexLength=3;
    format=16;
    lineLength=offsetLength+format*hexLength+3+format+2;
    linesShown=hexLines;

    if(file!=null)goToOffset((int)markedOffset);
  }

  public String hexFindNext(String s)
  {
    return hexFind(s,markedOffset+1);
  }

  public String hexFind(String s)
  {
    return hexFind(s,0);
  }

  /**
   * Turns the text into one char per byte value, e.g. "ff 0A" gives 0xFF then 0x0A, and searches
   * for that exact sequence from offset. Digits are upper-cased first, so lower case is accepted.
   */
  public String hexFind(String s,long offset)
  {
    s=s.toUpperCase();

    String val="";
    int a=-1;

    for(int i=0;i<s.length();i++)
    {
      char c=s.charAt(i);

      if(c==' ')
      {
        // A space drops any pending single digit, so both digits of a byte must be adjacent.
        a=-1;
        continue;
      }

      if(hex.indexOf(c)==-1)
      {
        MessageDialog.showError(Windows.getWindow(this),"Could not parse '"+s+"' as a sequence of hex numbers.\n"
                                                        +"The string should have the format\n"
                                                        +"(([0-9]|[A-F])([0-9]|[A-F])' '*)+\n"
                                                        +"e.g. '00', '00 0A', '000A', 'FF0A00', 'FF 0A 00' ");

        return null;
      }

      if(a!=-1)
      {
        val+=(char)toInt(""+((char)a)+c);
        a=-1;
      }
      else
      {
        a=c;
      }
    }

    // An odd digit count leaves one digit pending and is rejected.
    if(a!=-1)
    {
      MessageDialog.showError(Windows.getWindow(this),"Could not parse '"+s+"' as a sequence of hex numbers.\n"
                                                      +"The string should have the format\n"
                                                      +"(([0-9]|[A-F])([0-9]|[A-F])' '*)+\n"
                                                      +"e.g. '00', '00 0A', '000A', 'FF0A00', 'FF 0A 00' ");
      return null;
    }

    return find(val.toCharArray(),true,offset);
  }

  public String getTitle()
  {
    if(file==null)return null;
    else return "file: "+file.getAbsolutePath();
  }

  public int goToOffset(int offset)
  {
    int line=offset/format+1;
    int retval=go(line);

    if(retval!=-1)
    {
      int cursor=offsetLength+((line-1)%linesShown+1)*lineLength+(offset%format)*hexLength;
      select(cursor,cursor);
    }

    return retval;
  }

  public int getCurrentPage()
  {
    return currentLine/linesShown+1;
  }

  public int getTotalPages()
  {
    try
    {
    
      // Ceiling division, e.g. 1601 bytes at 800 per page gives 1600/800+1 = 3; an empty file
      // gives 1.
      return (int)((file.length()-1)/(format*linesShown)+1);
    }
    catch(IOException e)
    {
      return -1;
    }
  }

  public int go(int line)
  {
    if(file==null)
    {
      MessageDialog.showError(Windows.getWindow(this),"No file loaded");

      return -1;
    }

    // Converts the 1-based line to a 0-based row, and returns -1 if that row starts at or beyond
    // the end of the file.
    line--;

    try
    {
      if(line*format>=file.length())return -1;
    }
    catch(IOException e)
    {
      return -1;
    }

    // Loads the page holding the row, e.g. row 119 with 50 rows per page loads from row 100, then
    // places the caret on display row 20 (19+1 for the header).
    load(line-line%linesShown);

    line=line-(line-line%linesShown)+1;
    select(line*lineLength+offsetLength,line*lineLength+offsetLength);

    return 0;
  }

  public String findNext(String s,boolean matchCase)
  {
    return find(s.toCharArray(),matchCase,markedOffset+1);
  }

  public String find(String s,boolean matchCase)
  {
    return find(s.toCharArray(),matchCase,0);
  }

  /**
   * Read-only RandomAccessFile with a 50000-byte read buffer; lastSeek holds the file position of
   * buffer[0] so seek can reuse bytes already read.
   */
  private static class BufferedRAF
  {
    private RandomAccessFile    file;

    private java.io.File        f;

    private int                 index;

    private byte[]              bytes=new byte[50000];

    public BufferedRAF(java.io.File f)
    throws IOException
    {
      file=new RandomAccessFile(f,"r");

      this.f=f;
    }

    public void close()
    throws IOException
    {
      file.close();
    }

    public String getAbsolutePath()
    {
      return f.getAbsolutePath();
    }

    public long length()
    throws IOException
    {
      return file.length();
    }

    public int readUnsignedByte()
    throws IOException
    {
      if(index<bytes.length)return bytes[index++]&0xFF;
      else
      {
        // the buffer now starts at the current file position
        lastSeek=file.getFilePointer();
        // Near the end of the file this can fill only part of the array; the callers here stop
        // reading at length().
        file.read(bytes);
        index=0;

        return bytes[index++]&0xFF;
      }
    }

    private long lastSeek=-1;

    public void seek(long l)
    throws IOException
    {
      index=(int)(l-lastSeek);

      // A seek to a position inside the current buffer, after its first byte, only moves index.
      // Otherwise it seeks the file and sets index to bytes.length so the next read refills from
      // l.
      if(lastSeek==-1||index<=0||index>=bytes.length)
      {
        file.seek(l);
        index=bytes.length;

        lastSeek=l;
      }
    }
  }

  /**
   * Naive forward scan for the chars ba, compared exactly as byte values, from offset. ba must
   * hold at least one element because ba[0] is read. On a hit it loads that page, puts the caret
   * on the first matched byte and returns the sequence; otherwise it returns null.
   */
  private String find(char[] ba,boolean matchCase,long offset)
  {
    if(file==null)
    {
      MessageDialog.showError(Windows.getWindow(this),"No file loaded");

      return null;
    }

    try
    {
      long markLoc=-1;

      if(offset<0)offset=0;

      file.seek(offset);

      char match=ba[0];

      for(;offset<file.length();offset++)
      {
        // Progress appears at offsets 1, 1001, 2001 and so on; any exception, such as no listener
        // being set, is ignored.
        if((offset-1)%1000==0)
        {
          try
          {
            messageListener.setMessage("Searching.. "+(offset-1)+" bytes.");
          }
          catch(Exception e){}
        }

        // restart the comparison at the next occurrence of the first character
        if(markLoc!=-1)
        {
          file.seek(markLoc);
          offset=markLoc;
        }

        if(((char)file.readUnsignedByte())==match)
        {
          int a=1;
          markLoc=-1;

          while(true)
          {
            if(a>=ba.length)
            {
              int line=(int)(offset/format);
              go(line+1);

              // Same layout as goToOffset, e.g. a match at byte 37 in hex mode gives 3*80 + 12 +
              // 3*5 = 267.
              int cursor=(int)((1+(line-(line-line%linesShown)))*lineLength+offsetLength+hexLength*(offset-line*format));

              select(cursor,cursor);

              return new String(ba);
            }

            // the file ends before the whole sequence is matched
            if(offset+a>=file.length())return null;

            char c=(char)file.readUnsignedByte();
            // Records the first later position holding ba[0] so the scan can resume there after a
            // mismatch instead of skipping past it.
            if(markLoc==-1&&c==match)markLoc=offset+a;

            if(c!=ba[a])
            {
              // With no restart point, the scan continues after the mismatching byte, which
              // matches where the file pointer already is.
              offset+=a;
              break;
            }

            a++;
          }
        }
      }

      return null;
    }
    catch(IOException e)
    {
      MessageDialog.showError(Windows.getWindow(this),""+e.getMessage());

      return null;
    }
  }

  public void addTextListener(TextListener textListener)
  {
    this.textListener=textListener;
  }

  /**
   * Maps the caret to a byte: it marks the cell or character under the caret in green, its
   * counterpart in the other column in yellow, and reports the offset and the value in hex,
   * decimal and bits.
   */
  private CaretListener caretListener=new CaretListener()
  {
    public void caretUpdate(CaretEvent e)
    {
      messageListener.setMessage("");

      unmark();

      int offset=e.getDot();
      // localOffset is the column past the offset prefix; row counts the header as 0, which the -1
      // in markedOffset offsets, e.g. currentLine 50, row 3, localOffset 15 gives (49+3)*16 + 5 =
      // 837.
      int localOffset=offset%lineLength-offsetLength;
      int row=offset/lineLength;

      markedOffset=(currentLine-1)*format+row*format+localOffset/hexLength;

      if(offset>lineLength&&
         localOffset>=0&&
         localOffset<format*hexLength)
      {
        // The caret is on the separating space after a cell, so nothing further is marked.
        if((localOffset+1)%hexLength==0)return;

        // Moves back to the cell's first character, e.g. caret 179 gives localOffset 7, s = 178
        // and column 6, which is byte 2 of the row.
        int s=offset-(localOffset%hexLength);

        int column=s%lineLength-offsetLength;

        mark(s,s+hexLength-1,Color.green);

        String val=getText();


        if(s+hexLength-1<val.length())
        {
          val=val.substring(s,s+hexLength-1);

          if(!val.trim().equals(""))
          {
            int numVal=toInt(val);
            String hex=toHex(val);
            String bit=toBit(val);

            markedOffset=(currentLine-1)*format+row*format+column/hexLength;

            messageListener.setMessage("Offset: "+markedOffset+", Hex value: "+hex+", Decimal value: "+numVal+", Bit pattern: "+bit);
          }
        }

        // Jumps to that byte's character in the character column, e.g. 172 + 48 + 3 + 2 = 225.
        s=(s-column)+format*hexLength+3+(column/hexLength);
        mark(s,s+1,Color.yellow);
      }
      else if(localOffset>=format*hexLength+3&&
              localOffset<format*hexLength+3+format)
      {
        mark(offset,offset+1,Color.green);

        // Maps the character column back to the start of the matching byte cell.
        int s=offset-localOffset+(localOffset-(format*hexLength+3))*hexLength;

        mark(s,s+hexLength-1,Color.yellow);

        String val=getText();


        if(s+hexLength-1<val.length())
        {
          val=val.substring(s,s+hexLength-1);

          if(!val.trim().equals(""))
          {
            int numVal=toInt(val);
            String hex=toHex(val);
            String bit=toBit(val);

            int column=s%lineLength-offsetLength;

            markedOffset=(currentLine-1)*format+row*format+column/hexLength;

            messageListener.setMessage("Offset: "+markedOffset+", Hex value: "+hex+", Decimal value: "+numVal+", Bit pattern: "+bit);
          }
        }
      }
    }
  };

  public boolean isDropEditable()
  {
    return true;
  }

  /**
   * Returns true if a file is loaded and there are bytes after the current page.
   */
  public boolean hasMoreRight()
  {
    if(file==null)
    {
      return false;
    }

    try
    {
      return (currentLine+linesShown)*format<file.length();
    }
    catch(IOException e)
    {
      return false;
    }
  }

  /**
   * Returns true if a file is loaded and the current page is not the first one.
   */
  public boolean hasMoreLeft()
  {
    if(file==null)
    {
      return false;
    }

    return currentLine>0;
  }


  public void incrementOffset()
  {
    // No bound check is made here; hasMoreRight and hasMoreLeft report whether another page
    // exists.
    load(currentLine+linesShown);
  }

  public void decrementOffset()
  {
    load(currentLine-linesShown);
  }

  public void incrementOffsetToEnd()
  {
    try
    {
      // Start row of the last page, e.g. 1601 bytes: 1600/16 = 100, /50*50 = 100, so the page
      // starts at byte 1600.
      load((int)((file.length()-1)/format/linesShown*linesShown));
    }
    catch(IOException e)
    {
    }
  }

  public void decrementOffsetToHome()
  {
    load(0);
  }

  public void setText(String s)
  {
    // Dumps the string's bytes in the platform default charset, numbered from the current page's
    // start.
    superSetText(format(s.getBytes(),format));
    select(offsetLength+lineLength,offsetLength+lineLength);

    new FocusRequester(this);
  }

  public void setMessageListener(MessageListener messageListener)
  {
    this.messageListener=messageListener;
  }

  public void load(int line)
  {
    if(file==null)
    {
      MessageDialog.showError(Windows.getWindow(this),"No file loaded");

      return;
    }

    try
    {
      file.seek(line*format);

      // Reads a full page, or fewer bytes if the file ends sooner.
      int len=(int)Math.min(file.length()-line*format,format*(linesShown));

      char[] ba=new char[len];

      for(int a=0;a<ba.length;a++)
      {
        ba[a]=(char)file.readUnsignedByte();
      }

      // Must be set before format(), which prints row offsets from currentLine.
      currentLine=line;
      superSetText(format(ba,format));
      select(lineLength+offsetLength,lineLength+offsetLength);
    }
    catch(IOException e)
    {
      MessageDialog.showError(Windows.getWindow(this),""+e.getMessage());
    }
  }

  public synchronized void loadFile(File f)
  throws IOException
  {
    if(file!=null)
    {
      file.close();
    }

    file=new BufferedRAF(f);

    // Offsets and lines are handled as int elsewhere; the file still loads after the warning.
    if(file.length()>Integer.MAX_VALUE)
    {
      MessageDialog.showError(Windows.getWindow(this),"File is too big - max size is 2147483 kb.");
    }

    load(0);
  }

  private void superSetText(String s)
  {
    super.setText(s);
    select(offsetLength+lineLength,offsetLength+lineLength);

    int len=getText().length();

    FindJTextPane.ColorDefVector cdv=new FindJTextPane.ColorDefVector();
    Color fin=Color.blue.darker();

    // All text starts black, then the offset prefix of each data row and the whole header row are
    // recoloured dark blue.
    cdv.addElement(new FindJTextPane.ColorDef(0,len,Color.black));

    int pos=lineLength;

    while(pos+offsetLength<len)
    {
      cdv.addElement(new FindJTextPane.ColorDef(pos,offsetLength,fin));

      pos+=lineLength;
    }

    cdv.addElement(new FindJTextPane.ColorDef(0,lineLength,fin));

    setColors(cdv);

    // Listeners receive a null event and must accept it.
    if(textListener!=null)textListener.textValueChanged(null);
  }

  private static int toInt(String s)
  {
    if(s.length()==2)
    {
      char c1=s.charAt(0);
      char c2=s.charAt(1);

      return hex.indexOf(c1)*16+hex.indexOf(c2);
    }
    else
    {
      int sum=0;

      for(int i=8;--i>=0;)
      {
        // Character i of a bit string is bit 7-i, e.g. "00000101" gives 1 + 4 = 5; the hex branch
        // gives "AB" = 10*16 + 11 = 171.
        if(s.charAt(i)=='1')sum+=1<<(8-(i+1));
      }

      return sum;
    }
  }


  private static String toHex(char i)
  {
    return hexValues[i];
  }

  private static String toBit(char i)
  {
    return bitValues[i];
  }


  private char[] toCharArray(byte[] ba)
  {
    char[] a=new char[ba.length];

    for(int i=0;i<ba.length;i++)
    {
      // Maps signed bytes to 0..255, e.g. -1 becomes 255, as the lookup tables require.
      if(ba[i]<0)a[i]=(char)(ba[i]+256);
      else a[i]=(char)ba[i];
    }

    return a;
  }

  private String format(byte[] ba,int bytesPerLine)
  {
    return format(toCharArray(ba),bytesPerLine);
  }

  /**
   * Row offsets are decimal, zero-padded to eight digits, e.g. 832 gives "00000832".
   */
  private String to8String(int i)
  {
    String s=""+i;

    return Strings.repeat('0',8-s.length())+s;
  }

  /**
   * Column headings are decimal as well: 0 to 15 gives "00" to "15".
   */
  private String to2String(int i)
  {
    String s=""+i;

    return Strings.repeat('0',2-s.length())+s;
  }

  /**
   * Returns "" for no bytes, with no header. Otherwise each full row is offset, four spaces,
   * cells, three spaces, characters and a newline; the last row has no newline.
   */
  private String format(char[] ba,int bytesPerLine)
  {
    if(ba.length==0)return "";

    StringBuffer sb=new StringBuffer(ba.length*8);
    sb.append("Offset"+Strings.repeat(' ',offsetLength-6));

    for(int i=0;i<format;i++)
    {
      sb.append(to2String(i)+" "+Strings.repeat(' ',hexLength-3));
    }

    sb.append(Strings.repeat(' ',3)+Strings.repeat(' ',format)+"\n");

    // The header is built with the same widths as a data row, so its length becomes lineLength.
    lineLength=sb.length();

    int i=0;

    sb.append(to8String((currentLine*format)+i));
    sb.append("    ");

    for(;i<ba.length;i++)
    {
      sb.append(bitMode?toBit(ba[i]):toHex(ba[i]));

      sb.append(" ");

      if((i+1)%bytesPerLine==0)
      {
        sb.append("   ");

        for(int a=i-(bytesPerLine-1);a<i+1;a++)
        {
          char c=ba[a];

          // Control characters, space and values above 127 show as '.'.
          if(c<=32||c>127)c='.';
          sb.append(c);
        }

        sb.append('\n');

        if(i+1<ba.length)
        {
          sb.append(to8String((currentLine*format)+i+1));
          sb.append("    ");
        }
      }
    }

    // Pads a short last row with blank cells so its characters line up, e.g. 20 bytes in hex mode
    // leaves 4 bytes and adds 12 blank cells plus three spaces; a full last row adds nothing.
    for(int k=0;k<bytesPerLine-ba.length%bytesPerLine&&bytesPerLine-ba.length%bytesPerLine!=format;k++)
    {
      sb.append(Strings.repeat(' ',hexLength));
      if(k==bytesPerLine-ba.length%bytesPerLine-1)sb.append("   ");
    }

    for(int a=i-ba.length%bytesPerLine;a<i;a++)
    {
      char c=ba[a];

      if(c<=32||c>127)c='.';
      sb.append(c);
    }

    return sb.toString();
  }
}
