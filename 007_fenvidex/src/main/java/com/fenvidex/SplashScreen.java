/*
 * Runs a timed splash sequence entirely from repeated paint calls. The first call builds a scene
 * of logo, splash graphic and tiled background, and records the start time. A phase counter then
 * advances each time elapsed time passes a fixed threshold. Once the speaker sprites appear, a
 * matching key in keyPressed sets music on or off and raises a flag that paint uses to restart the
 * game.
 */
package com.fenvidex;

import com.fenvidex.ui.ResourceLoader;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends BaseScreen
{
	private Image logoImage = null;
	private GameSprite logoSprite = null;
	
	private Image splashImage = null;
	private GameSprite splashSprite = null;
	private long startTime;
	private boolean initialized = false;
	private int logoX = 0;
	private int logoY = 0;
	private int phase = 0;
	private SpriteGroup scene;
	private int tilesAcross = 0;
	private int tilesDown = 0;
	private boolean softKeyPressed = false;

	private GameSprite speakerOffSprite;
	private GameSprite speakerOnSprite;
	
	public SplashScreen() {
		super();
		scene = new SpriteGroup();
		logoImage = ResourceLoader.loadImage("/logo.png");
		logoSprite = new GameSprite(logoImage);
		splashImage = ResourceLoader.loadImage("/splashGraphic.png");
		splashSprite = new GameSprite(splashImage);
	}
	
	
	public final void paint(Graphics g)
	{
		if (!initialized) {
			startTime = System.currentTimeMillis();
			screenHeight = canvas.getHeight();
			logoX = (screenWidth - logoImage.getWidth()) / 2;
			// Centres the logo vertically on y = 45: a 30-pixel-high image gives logoY = 45 - 15 =
			// 30.
			logoY = 45 - logoImage.getHeight()/2;
			
			scene.append(logoSprite);
			splashSprite.setPosition((screenWidth - splashSprite.width)/2, 40);
			scene.append(splashSprite);
			
			Image image = ResourceLoader.loadImage("/splashBg.png");
			int w = image.getWidth();
			int h = image.getHeight();
			// One extra tile per axis covers the remainder: a 176-wide screen with 32-wide tiles
			// gives 176/32 + 1 = 6 tiles, or 192 pixels.
			tilesAcross = screenWidth / w + 1;
			tilesDown = screenHeight / h + 1;
			BackgroundTiler back = new BackgroundTiler(tilesAcross, tilesDown, image, w, h);
			back.fillCells(0, 0, tilesAcross, tilesDown, 1);
			
			scene.append(back);
			
			
			initialized = true;			
		}
		
		long timeElapsed = System.currentTimeMillis() - startTime;
		
		switch (phase) {
		case 0:
			logoSprite.setPosition(logoX, logoY);
			scene.paint(g, 0, 0);
			phase++;
			return;
			
		case 1:
			// Until 2.5 seconds have passed, this phase draws nothing and stays put. After that,
			// the logo image is replaced and re-centred with the same formula before one repaint.
			if (timeElapsed > 2500) {
				try {
					logoImage = Image.createImage("/splash.png");
					logoSprite.setImage(logoImage, logoImage.getWidth(), logoImage.getHeight());
				}
				catch (IOException ex) {}

				logoX = (screenWidth - logoImage.getWidth()) / 2;
				logoY = 45 - logoImage.getHeight()/2;
				logoSprite.setPosition(logoX, logoY);
				scene.paint(g, 0, 0);
				phase++;
			}
			return;
			
		case 2:
			if (timeElapsed > 5000) {
				try {

					Image speakerOff = Image.createImage("/speaker-off.png");
					speakerOffSprite = new GameSprite(speakerOff);
					speakerOffSprite.setPosition((speakerOff.getWidth()/2), screenHeight-speakerOff.getHeight());
					// Inserted at index 0, ahead of the earlier layers. The scene itself is not
					// painted again after this phase, so phase 3 draws the speakers directly.
					scene.insert(speakerOffSprite,0);
					
					Image speaker = Image.createImage("/speaker.png");
					speakerOnSprite = new GameSprite(speaker);
					speakerOnSprite.setPosition(screenWidth-speaker.getWidth()-(speaker.getWidth()/2), screenHeight-speaker.getHeight());
					scene.insert(speakerOnSprite,0);
				}
				catch (IOException ex) {}

				phase++;
			}
			return;			
		case 3:
			speakerOffSprite.paint(g);
			speakerOnSprite.paint(g);
			if (softKeyPressed) {
				TikiRola.restartGame();
			}
			break;
			
		}
	}

	public final void keyPressed(int keyCode)
	{
		String keyName = keyCode + "";
		
		if (keyName.equals("-6") || keyName.equals("${key.softleft.alt}")) {
			TikiRola.disableMusic();		// disable music
			// Both branches set the flag at any time, but paint only checks it in phase 3, so a
			// press made earlier is remembered until then.
			softKeyPressed = true;
		}
		if (keyName.equals("-7") || keyName.equals("${key.softright.alt}")) {
			TikiRola.enableMusic();		// music ON
			TikiRola.startMusic();
			softKeyPressed = true;
		}
		
	}
	
}
