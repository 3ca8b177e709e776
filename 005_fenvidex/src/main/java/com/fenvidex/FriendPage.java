/*
 * Shows a screen where the user types a phone number and texts it the server address and the user
 * name and password held in SettingsStore, which ServerConnection fills in after a login. The
 * constructor sets up the soft keys, the intro text, a row that groups a label with the number
 * field, and a send button. The page is its own listener, so soft-key, menu and button choices all
 * come into onChoice as text. Sending runs on a new thread and reports its outcome through
 * Farter.showMessage.
 */
package com.fenvidex;

import com.fenvidex.common.ChoiceListener;
import com.fenvidex.common.GroupItem;
import com.fenvidex.common.Screen;
import com.fenvidex.common.TextInput;
import com.fenvidex.common.TextItem;
import com.fenvidex.common.Widget;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Texts the Fart-o-Matic login to a friend's phone, so that the friend can control the farts.
 */
public final class FriendPage extends Screen implements ChoiceListener {
    /**
     * Used only to exit and to show help; going back and menus go through Farter's static members.
     */
    private Farter app;
    private TextInput numberInput;

    public FriendPage(Farter app) {
        this.app = app;
        style = Farter.getStyle();
        // Screen.font is static, so this assignment applies to every Screen, not just this page.
        Screen.font = Farter.screenFont;
        // The left label pairs with the go-back branch in onChoice, and the right label with the
        // branch that opens the Options menu.
        setSoftkeys(new String[] {"Tro lai"}, new String[] {"Tuy chon"}, null);
        listener = this;
        menuOpen = true;
        setText("Text Details to a Friend");
        addItem(Farter.createTextItem("Gui thong tin dang nhap Fart-o-Matic cho ban be de ho dieu khien tu xa.\n\n"
                + "Nhap so dien thoai cua ban:"));

        TextItem numberLabel = new TextItem("So:", Farter.font, style.areaWidth / 4);
        numberLabel.alignment = 0;
        // Height is one font line plus padding, 1 pixel and the input padding.
        numberInput = new TextInput(false, "NUMBERINPUT", "", 4, 15, 9999,
                Farter.font.getHeight() + Farter.padding + 1 + Farter.inputPadding, Farter.font.style, 0xdcdcdc, 0x1,
                Farter.padding, Farter.textColor, Farter.borderColor);
        numberInput.focusBgColor = 0xffff80;
        // Focusing the group lets digit keys go straight into the number field when the page
        // opens; DOWN then moves focus to the send button.
        GroupItem numberGroup = new GroupItem(new Widget[] {numberLabel, numberInput}, this, 0, style.areaWidth, 3);
        addItem(numberGroup);
        // This label is the exact text onChoice compares to decide to send, so the two must change
        // together.
        addItem(Farter.createButton("Gui tin nhan"));
        setFocus(numberGroup);
    }

    /**
     * Comparisons are exact and case-sensitive. A choice that matches no branch, such as "no" in
     * the exit menu, does nothing.
     */
    public void onChoice(String item) {
        if (item.equals("LEFTSOFTKEY")) {
            Farter.goBack();
        } else if (item.equals("RIGHTSOFTKEY")) {
            Vector items = new Vector();
            items.addElement(Farter.helpItem);
            items.addElement(Farter.exitItem);
            Farter.showMenu("Tuy chon", items);
        } else if (item.equals("Thoat")) {
            Vector items = new Vector();
            items.addElement(Farter.yesItem);
            items.addElement(Farter.noItem);
            Farter.showMenu("Thoat Fart-o-Matic?", items);
        } else if (item.equals("Co")) {
            app.exitApp();
        } else if (item.equals("Tro giup")) {
            app.showHelp("Gui ten va mat khau Fart-o-Matic cua ban bang tin nhan SMS toi dien thoai cua ban be. "
                    + "Ban be mo dia chi trong tin nhan, dang nhap va chon tieng ram.\n\n"
                    + "Bam phim '#' de xoa 1 so viet sai.", "Tro giup Fart-o-Matic");
        } else if (item.equals("Gui tin nhan")) {
            // The number is sent exactly as typed, with no trimming.
            send(numberInput.getInputText());
        }
    }

    public void onCancel() {
    }

    /**
     * An empty field gives a warning and sends nothing.
     */
    private static void send(final String number) {
        if (number.length() == 0) {
            Farter.showMessage("Hay nhap so dien thoai.", Farter.font, true);
            return;
        }
        final String text = "Fart-o-Matic: " + Farter.serverUrl + "\nname: " + SettingsStore.userName
                + "\npassword: " + SettingsStore.password;
        Farter.showMessage("Dang gui tin nhan...", Farter.font, false);
        new Thread(new Runnable() {
            public void run() {
                try {
                    MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);
                    TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
                    message.setPayloadText(text);
                    connection.send(message);
                    connection.close();
                    Farter.showMessage("Da gui tin nhan toi " + number + ".", Farter.font, true);
                } catch (Exception e) {
                    System.out.println("FriendPage.send: " + e);
                    Farter.showMessage("Khong gui duoc tin nhan.", Farter.font, true);
                }
            }
        }).start();
    }
}
