/*
 * Shows a blank white page that fills the whole layout area, and handleCommand acts only on the
 * left softkey, which returns to the previous page through Farter.goBack.
 */
package com.fenvidex;

import com.fenvidex.common.PageListener;

import javax.microedition.lcdui.Graphics;

public final class InfoPage extends BasePage implements PageListener
{

	public InfoPage()
	{
		layout = Farter.getPlainLayout();
		setSoftkeys(new String[] {"Back"}, null, null);
		listener = this;
	
		enabled = true;
	}
	
	public void handleCommand(String label)
	{
		if (label.equals("LEFTSOFTKEY"))
		{
			Farter.goBack();
		}
		
		return;
	}

	public void paint(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, layout.width, layout.height);
		return;
	}
	
	public void onStopped()
	{
	}
}
