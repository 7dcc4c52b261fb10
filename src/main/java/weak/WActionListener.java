package weak;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

//----------------------------------------------------------------------------------------------------
// a weak proxy object behaves like an ActionListener and forwards the message to
// its weakly attached real listener

public final class WActionListener extends WeakReference implements ActionListener{

//----------------------------------------------------------------------------------------------------

public WActionListener(ActionListener al){
	super(al);
	}

//----------------------------------------------------------------------------------------------------

public void actionPerformed(ActionEvent ae){
	ActionListener al = (ActionListener)get();
	if(al != null) al.actionPerformed(ae);
	}
	
//----------------------------------------------------------------------------------------------------
}
