/*
 * Builds and shows an AWT window with a HexArea in a scroll pane and a bottom bar holding two mode
 * checkboxes and a bytes-per-page field. The checkbox listener switches the area between hex and
 * bit mode. The field sets the area's page size. After each change, both controls write the area's
 * reported bytes-per-page back into the field. Closing the window exits the JVM.
 */
package dlem;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class HexViewer
{
  public static void main(String[] args)
  {
    try
    {
      // A failure here is ignored and the default look and feel stays; it only affects Swing parts
      // such as the scroll pane.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch(Exception x){}

    final Frame f=new Frame("Hex viewer");
    Application.setFrame(f);
    f.setBackground(Color.lightGray);
    f.setLayout(new BorderLayout());

    final HexArea hexArea=new HexArea(f);
    f.add(new PPanel(new JScrollPane(hexArea),hexArea,"Hex sjov"),BorderLayout.CENTER);

    // Sharing one group makes the two checkboxes exclusive, so with Hex starting selected exactly
    // one mode is chosen.
    CheckboxGroup cbg=new CheckboxGroup();

    final Checkbox hex=new Checkbox("Hex",true,cbg);
    final Checkbox bit=new Checkbox("Bit",false,cbg);

    final java.awt.TextField bytesField=new java.awt.TextField(""+hexArea.getBytesPerPage());

    LabelledTextField bytes=new LabelledTextField(bytesField,"Bytes/page");

    Panel panel=new Panel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    panel.add(hex);
    panel.add(bit);
    panel.add(bytes);

    ItemListener il=new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        if(hex.getState())hexArea.setHexMode();
        else if(bit.getState())hexArea.setBitMode();

        // The field is re-read from the area after the switch rather than left as typed.
        bytesField.setText(""+hexArea.getBytesPerPage());
      }
    };

    bytesField.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          hexArea.setBytesPerPage(Integer.parseInt(bytesField.getText()));
        }
        catch(NumberFormatException x)
        {
          MessageDialog.showError(f,"Please enter an integer.");
        }

        // Runs after both success and bad input, so typing "abc" puts the area's current value
        // back in the field.
        bytesField.setText(""+hexArea.getBytesPerPage());
      }
    });

    hex.addItemListener(il);
    bit.addItemListener(il);

    f.add(panel,BorderLayout.SOUTH);

    f.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        System.exit(0);
      }
    });

    f.setSize(600,400);
    // The 600x400 size is set first; the window then opens maximized.
    f.setExtendedState(Frame.MAXIMIZED_BOTH);
    f.show();
  }

}
