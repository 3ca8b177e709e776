/*
 * Builds the timer screen and reacts to its choices: a description, a row pairing a label with a
 * picker of nine sound names, a row pairing a label with a delay input, and a start button. Each
 * softkey, menu or button choice comes back as a string to onChoice, which matches it against
 * fixed labels. The start choice either blanks the screen (hidden mode) or shows a message, then
 * passes the parsed delay and the picker index to Farter.player.playDelayed. The static
 * Farter.hiddenMode flag is shared with the hide and unhide menu items and is read at start time.
 * onCancel stops playback.
 */
package com.fenvidex;

import com.fenvidex.common.ChoiceListener;
import com.fenvidex.common.GroupItem;
import com.fenvidex.common.Label;
import com.fenvidex.common.MultiTapPicker;
import com.fenvidex.common.Screen;
import com.fenvidex.common.TextInput;
import com.fenvidex.common.TextItem;
import com.fenvidex.common.Widget;

import java.util.Vector;

public final class FartTimerForm extends Screen implements ChoiceListener
{
    /**
     * Instance reference used only for quit and showHelp; every other call goes through static
     * Farter members.
     */
    private Farter farter = null;

    private TextInput delayInput;
    /**
     * Initial text of the delay input, so it is the delay parsed if the user never edits it.
     */
    private String defDelay = "15";

    /**
     * Its selected index picks which sound playDelayed plays.
     */
    MultiTapPicker choiceList;

    public FartTimerForm(Farter owner)
    {
        farter = owner;

        this.style = Farter.getStyle();
        Screen.font = Farter.screenFont;

        // setup parent class settings
        this.setSoftkeys(new String[]{"Tro lai"},
                new String[]{"Tuy chon"}, null);
        // Registering itself routes every softkey and item choice into onChoice.
        listener = this;
        menuOpen = true;

        this.setText("Hen gio danh ram");
        this.addItem(Farter.createDescription("De che do an va hay cho doi xem dieu gi se xay ra. Phot phet - co tieng danh ram quanh day , ban co ngui thay mui gi khong!"));

        // scenes to select from
        String[][] sceneList = new String[9][2];
        // Row i pairs the key i with the player's sound name for index i, so the picker offers
        // sounds 0 to 8.
        for (int i = 0; i < 9; i++)
        {
            sceneList[i][0] = i + "";
            sceneList[i][1] = Farter.player.getSoundName(i);
        }

        // select scene widget
        TextItem sceneLabel = new TextItem("WMD:", Farter.font,
                (this.style.areaWidth / 4));
        sceneLabel.alignment = 0;
        // The picker takes five ninths of the area width; for example, an area of 180 pixels gives
        // 100.
        int x = (this.style.areaWidth * 5 / 9);
        choiceList = new MultiTapPicker(sceneList, Farter.font, x, Farter.font
                .getHeight()
                + Farter.padding + 1 + Farter.pickerPadding, 3, 1, 0xdcdcdc, 0x1,
                Farter.padding, Farter.textColor, Farter.borderColor);
        choiceList.selectedColor = 0xffff80;
        Widget[] sceneWidgets = new Widget[2];
        sceneWidgets[0] = sceneLabel;
        sceneWidgets[1] = choiceList;
        // Placement 3 spreads the row so the label sits at the left edge and the picker ends at
        // the right edge.
        this.addItem(new GroupItem(sceneWidgets, this, 0, this.style.areaWidth, 3));

        // Thời gian in seconds
        TextItem timingLabel = new TextItem("Thoi gian ( giay ):", Farter.font,
                (this.style.areaWidth * 2 / 3));
        timingLabel.alignment = 0;
        delayInput = new TextInput(false, "DELAYINPUT", defDelay, 4,
                3, 9999, Farter.font.getHeight()  + Farter.padding + 1  + Farter.inputPadding, 
                Farter.font.style, 0xdcdcdc, 0x1, Farter.padding, Farter.textColor,
                Farter.borderColor);
        delayInput.focusBgColor = 0xffff80;
        delayInput.keepPosition = true;
        // Puts the cursor after the default text so typed digits append to it.
        delayInput.moveToEnd();

        Widget[] timingWidgets = new Widget[2];
        timingWidgets[0] = timingLabel;
        timingWidgets[1] = delayInput;
        this.addItem(new GroupItem(timingWidgets, this, 0, this.style.areaWidth, 3));

        // start button
        Label startButton = Farter.createButton("Bat dau danh ram!");
        this.addItem(startButton);
        // The start button gets focus first, so the select key starts at once.
        this.setFocus(startButton);
    }

    public final void onChoice(String choice)
    {
        // Matching uses equals for each label except the start button, which uses startsWith.
        if (choice.equals("LEFTSOFTKEY"))
        {
            Farter.goBack();
        }
        else if (choice.equals("RIGHTSOFTKEY"))
        {
            // Built fresh on each open so the menu offers hide or unhide to match the current
            // hiddenMode.
            Vector optionsMenu = new Vector();

            if (Farter.hiddenMode)
            {
                optionsMenu.addElement(Farter.unhideItem);
            }
            else
            {
                optionsMenu.addElement(Farter.hideItem);
            }

            optionsMenu.addElement(Farter.helpItem);
            optionsMenu.addElement(Farter.exitItem);

            Farter.showMenu("Tuy chon", optionsMenu);
        }
        else if (choice.equals("Thoat"))
        {
            this.showExitConfirm();
        }
        else if (choice.equals("Co"))
        {
            // Reached when the exit confirmation built by showExitConfirm answers with this label.
            farter.quit();
        }
        else if (choice.equals("Khong"))
        {
        }
        else if (choice.equals("Dong lai"))
        {
        }
        else if (choice.equals("An"))
        {
            // Only sets the flag; the screen is blanked later, when the start choice is made.
            Farter.hiddenMode = true;

            Farter.showMessage(
                    "Che do an dang BAT. Khi ban bat dau khoi dong danh ram man hinh se tat.\n\nDe tro lai che do man hinh binh thuong, an phim chon trai. Tat ca cac nut khac deu khong bam duoc.",
                    Farter.font, true);
        }
        else if (choice.equals("Khong an"))
        {
            Farter.hiddenMode = false;
            Farter.showMessage("Che do an dang TAT.", Farter.font, true);
        }
        else if (choice.equals("Che do an BAT"))
        {
        }
        else if (choice.equals("Tro giup"))
        {
            farter
                    .showHelp(
                            "De Su dung tinh nang nay dat duoc hieu qua tot nhat hay dat dien thoai o che do an .va hay bat loa that to\n"
                                    +
                                    "\n"
                                    +
                                    "de cai che do man hinh toi vao muc t.chon -> an. Sau do hay dat dien thoai lai gan 1 ai do, \n"
                                    + "\n"
                                    +
                                    "o che do ' An ' nhan phim chon trai de tro ve man hinh binh thuong cua Fart-o-Matic bat cu khi nao.\n"
                                    + "\n"
                                    +
                                    "Ban co the ngung nhung tieng danh ram ban nut ' dong lai'. That la don gian...\n"
                                    +
                                    "\n"
                                    +
                                    "Bam phim '#' de xoa 1 tu viet sah, hay phim 'Back'/'Clear' neu dien thoai cua ban khong co phim do.",
                            "Tro giup Fart-o-Matic");
        }
        else if (choice.startsWith("Bat dau danh ram!"))
        {
            // Hidden mode blanks the display instead of showing the starting message.
            if (Farter.hiddenMode)
            {
                Farter.blankScreen();
            }
            else
            {
                Farter.showMessage("Dang bat dau danh ram...", Farter.font,
                        false);
            }

            int seconds = 0;

            try
            {
                // Empty or non-numeric text throws, and the exception is swallowed, so seconds
                // stays 0 and 0 is passed on.
                seconds = Integer.parseInt(delayInput.getInputText());
            }
            catch (Exception e)
            {
            }

            Farter.player.playDelayed(2, seconds, choiceList.getSelectedIndex());
        }
    }

    /**
     * Stops playback before showing the message, so the sound ends even if the message is
     * dismissed late.
     */
    public final void onCancel()
    {
        Farter.player.stop();

        Farter.showMessage("Hay giu chat mong nhe. Danh ram thoi", Farter.font, true);
    }

    /**
     * Offers the shared yes and no items under the exit title.
     */
    private void showExitConfirm()
    {
        Vector confirmMenu = new Vector();
        confirmMenu.addElement(Farter.yesItem);
        confirmMenu.addElement(Farter.noItem);

        Farter.showMenu("Thoat Fart-o-Matic?", confirmMenu);
    }

}
