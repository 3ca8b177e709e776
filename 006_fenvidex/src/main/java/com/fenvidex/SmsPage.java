/*
 * Lets the user enter a phone number and send it a text with a login link, the password and a
 * download link. The page also offers hide or unhide, help and exit from its Options menu.
 * handleCommand takes softkeys, menu choices and the send button. The mode field remembers which
 * question the shared Yes/No menu is answering. Sending goes through the SmsSender singleton, and
 * the typed number is kept in Settings.phoneNumber.
 */
package com.fenvidex;

import com.fenvidex.common.Label;
import com.fenvidex.common.PageListener;
import com.fenvidex.common.TextInput;

import java.util.Vector;

/**
 * Send SMS to friend so they can control your Fart-o-Matic
 */
public final class SmsPage extends BasePage implements PageListener
{
	private Farter owner = null;
	
	private TextInput phoneInput;

	/**
	 * 1 means Yes exits the app. 2 means Yes closes the SMS sender, stops the sample player and
	 * goes back.
	 */
	int mode = 0;
	
	public SmsPage(Farter owner_)
	{
		owner = owner_;

		layout = Farter.getFormLayout();
		style = Farter.pageStyle;
		setSoftkeys(new String[] {"Back"}, new String[] {"Options"}, null);
		listener = this;
		
		enabled = true;
		
		setTitle("Text Details to a Friend");
		
		add(
				Farter.createText("Send your Fart-o-Matic details to a friend's phone, so they can control your farts.\n\nEnter the phone number of the 'remote controller' phone:")		
		);

		Label numberPrompt = new Label("Number:", Farter.font, layout.width*2/3);
		numberPrompt.align = 0;
		add(numberPrompt);
		
		// The field starts from the number saved in Settings, so an earlier entry is shown again.
		phoneInput = new TextInput(false, "NUMBERINPUT", Settings.phoneNumber, 4, 12, 9999, Farter.font.getHeight()+(Farter.padding)+1+Farter.inputGap, Farter.font.face, 14474460, 1, Farter.padding, Farter.borderColor, Farter.highlightColor);
		phoneInput.focused = true;
		phoneInput.refresh();
		add(phoneInput);

		add(Farter.createButton("Send Text Message"));
	}
	
	public void handleCommand(String label)
	{
		if (label.equals("LEFTSOFTKEY"))
		{
			Farter.goBack();
		}
		else if (label.equals("RIGHTSOFTKEY"))
		{
			Vector items = new Vector();
			// Offer to leave hidden mode when hidden, otherwise offer to hide
			if (Farter.hidden) 
				items.addElement(Farter.unhideItem);
			else
				items.addElement(Farter.hideItem);
			items.addElement(Farter.helpItem);
			items.addElement(Farter.exitItem);
			
			Farter.showMenu("Options", items);
		}
		else if (label.equals("Exit"))
		{
			mode = 1;
			showConfirm("Exit Fart-o-Matic?");
		}
		else if (label.equals("Yes"))
		{
			// Yes acts according to mode; with any other mode it does nothing.
			if (mode == 1)
			{
				owner.exit();		
			}
			else if (mode == 2)
			{
				SmsSender.getInstance().close();
				Farter.samplePlayer.stop();
				Farter.goBack();
			}
		}
		else if (label.equals("No"))
		{	
			// Dialogue option to 'Exit' selected
			return;
		}
		else if (label.equals("Close"))
		{
			// Options 'Close' selected
			return;
		}
		else if (label.equals("Hide"))
		{
			// from Options menu
			Farter.hidden = true; 	// hidden state ON
			// Hidden is set either way, but the hidden screen is entered only when SMS sending is
			// available.
			if (SmsSender.isAvailable()) 
			{
				Farter.enterHiddenMode();
			}

			return;
		}
		else if (label.equals("Don't Hide"))
		{
			Farter.hidden = false; 	// hidden state OFF
			Farter.showMessage("Hidden mode is OFF.", Farter.font, true);
			return;
		}
		else if (label.equals("Help"))
		{
			String help = "This feature lets you text your Fart-o-Matic details to another phone so they can control Fart-o-Matic.\n\n" +
			"The remote phone must have internet access to make use of web link in the text.\n\n" +
			"This service uses an SMS, so your standard operator costs will apply.\n\n" +
			"Use '#' to clear typing mistakes, or the 'Back'/'Clear' key if your phone has one.\n\n"+
			"In 'Hidden' mode, pressing the left soft key will restore the standard Fart-o-Matic screen at any time.";
			owner.showHelp(help, "Fart-o-Matic Help");
		}
		else if (label.startsWith("Send Text Message"))
		{
			// The number is saved even when it fails the check below.
			Settings.phoneNumber = phoneInput.getText(); // the new phone number...
		
			// Only the length is checked: at least 11 characters, so a 10-digit entry such as
			// 0123456789 is rejected.
			if (phoneInput.getText().length() >= 11)
			{
				Farter.showMessage("Sending SMS...", Farter.font, false);
				// The login link passes the user name as the name query parameter.
				String smsurl = Farter.loginUrl + "?name="+Settings.userName;
				new StringBuffer().append("SMSPage.event: SMS url=").append(smsurl).toString();
				String smsmsg = "Fart-o-Matic login: " + smsurl+"\n"+ 
					"Password is " + Settings.password+".\n" +
					"Get your own Fart-o-Matic: "+Farter.downloadUrl+"\n" +
					"** vendor.example **";
				new StringBuffer().append("SMSPage.event: SMS message=").append(smsmsg).toString();
				
				// Make the call to send the SMS
				SmsSender.getInstance().sendSms(phoneInput.getText(), smsmsg);
			}
			else
			{
				Farter.showMessage("That doesn't look like a valid phone number.\n\nPlease check it and correct any mistakes.", Farter.font, true);
			}
		}
		
		return;
	}
	
	public void onStopped()
	{
	}
	
	/**
	 * The Yes and No labels come back through handleCommand, where mode decides what Yes does.
	 */
	private void showConfirm(String message)
	{
		Vector items = new Vector();
		items.addElement(Farter.yesItem);
		items.addElement(Farter.noItem);
		
		Farter.showMenu(message, items);
	}
	
}
