/*
 * Lets the user connect to or disconnect from the remote-control server through ServerConnection,
 * and shows the login details once connected. refreshStatus rebuilds the text, button label and
 * optional friend item from ServerConnection.isConnected(), while setStatus only updates the
 * status icon. onChoice handles soft keys and menu strings; exit and logged-in back both open a
 * yes/no menu, and pendingAction records which one so the answer can be acted on.
 */
package com.fenvidex;

import com.fenvidex.common.ChoiceListener;
import com.fenvidex.common.Label;
import com.fenvidex.common.Screen;
import com.fenvidex.common.TextItem;

import java.util.Vector;

public final class RemotePage extends Screen implements ChoiceListener {
  private Farter app = null;
  /**
   * 1 means an exit confirm is open, 2 a disconnect-and-leave confirm; read when "Co" arrives and
   * never reset.
   */
  int pendingAction = 0;
  Label connectItem;
  Label friendItem;
  TextItem infoBox;
  private StatusIcon statusIcon;

  public RemotePage(Farter app) {
    this.app = app;
    style = Farter.getStyle();
    Screen.font = Farter.screenFont;
    setSoftkeys(new String[] {
                "Tro lai"}, new String[] {
                "Tuy chon"}, null);
    listener = this;
    menuOpen = true;
    setText("Thiet bi dieu khien tu xa");
    // Starts offline and hidden; refreshStatus and setStatus change its online state.
    statusIcon = new StatusIcon(style.areaWidth, 9, 0xFF0000, "/comms.png");
    statusIcon.setOnline(false);
    statusIcon.content = style;
    statusIcon.hidden = true;
    this.addItem(statusIcon);

    String info =
            "Dieu khien Fart-o-Matic thong qua internet bang cach su dung PC, Mac hay thiet bi cam tay.\n\nDau tien, hay ket noi voi server de co duoc thong tin chi tiet.";
    infoBox = Farter.createTextItem(info);
    addItem(infoBox);

    connectItem = Farter.createLabel("Ket noi voi server");
    addItem(connectItem);

    // Built here but added to the screen only by refreshStatus while connected.
    friendItem = Farter.createLabel("Text Details to a Friend");
  }

  public void refreshStatus() {
    // When connected, shows Farter.serverUrl with the SettingsStore user name and password;
    // otherwise restores the offline text. Layout, focus and repaint follow in both cases.
    if (ServerConnection.isConnected()) {
      statusIcon.setOnline(true);
      // This action text must stay equal to the "Khong ket noi voi server" string matched in
      // onChoice.
      connectItem.setActionText("Khong ket noi voi server");
      connectItem.setText("Khong ket noi voi server");

      String info =
              "Dieu khien Fart-o-Matic thong qua PC, Mac hay thiet bi cam tay tai day:\n\n" +
              Farter.serverUrl + "\n- name: " + SettingsStore.userName +
              "\n- password: " + SettingsStore.password;
      infoBox.setDisplayText(info);

      // The containsItem check stops repeated refreshes from adding the item twice.
      if (!containsItem(friendItem)) {
        addItem(friendItem);
      }

    } else {
      statusIcon.setOnline(false);
      connectItem.setActionText("Ket noi voi server");
      connectItem.setText("Ket noi voi server");

      String info =
              "Dieu khien Fart-o-Matic thong qua internet bang cach su dung PC, Mac hay thiet bi cam tay.\n\nDau tien, hay ket noi voi server de co duoc thong tin chi tiet.";
      infoBox.setDisplayText(info);

      removeItem(friendItem);
    }
    layoutItems();
    setFocus(connectItem);
    requestRepaint();
  }

  /**
   * Changes only the icon's status text and online state, not the rest of the screen.
   */
  public void setStatus(boolean onLine, String sec) {
    statusIcon.setStatusText(sec);
    statusIcon.setOnline(onLine);
  }

  public void onCancel() {
  }

  /**
   * The user has chosen a menu item.
   *
   * @param item String
   */
  public void onChoice(String item) {

    if (item.equals("LEFTSOFTKEY")) {

      // Leaving while logged in asks first; a later "Co" with pendingAction 2 disconnects, stops
      // Farter.weaponPlayer and goes back.
      if (ServerConnection.loggedIn) {
        pendingAction = 2;
        showConfirm("Khong ket noi?");
      } else {
        Farter.goBack();
      }
    } else if (item.equals("RIGHTSOFTKEY")) {
      Vector items = new Vector();

      // Hide or unhide is offered only while connected, chosen by the current Farter.hiddenMode.
      if (ServerConnection.isConnected()) {
        if (Farter.hiddenMode) {
          items.addElement(Farter.unhideItem);
        } else {
          items.addElement(Farter.hideItem);
        }
      }

      items.addElement(Farter.exitItem);

      items.addElement(Farter.helpItem);

      Farter.showMenu("Tuy chon", items);

    } else if (item.equals("Thoat")) {
      pendingAction = 1;
      showConfirm("Thoat Fart-o-Matic?");
    } else if (item.equals("Co")) {

      if (pendingAction == 1) {
        app.exitApp();
      } else if (pendingAction == 2) {
        ServerConnection.getInstance().disconnect();

        Farter.weaponPlayer.stop();
        Farter.goBack();
      }
    } else if (item.equals("Khong")) {
      return;
    } else if (item.equals("Dong lai")) {
      return;
    } else if (item.equals("An")) {
      // The flag is always set, but the app is hidden only if a connection exists.
      Farter.hiddenMode = true;

      if (ServerConnection.isConnected()) {

        Farter.hideApp();
      }
    } else if (item.equals("Khong an")) {
      Farter.hiddenMode = false;

      Farter.showMessage("Che do an dang Tat.", Farter.font, true);
    } else if (item.equals("Ket noi voi server")) {

      // Connecting clears hidden mode before calling connect with the stored user name.
      Farter.hiddenMode = false;

      ServerConnection.getInstance().connect(SettingsStore.userName);
    } else if (item.equals("Khong ket noi voi server")) {
      ServerConnection.getInstance().disconnect();

      Farter.showMessage("Khong ket noi voi Fart-o-Matic Server", Farter.font,
                         true);
    } else if (item.startsWith("Text Details to a Friend")) {

      app.sendToFriend();

    } else if (item.equals("Tro giup")) {
      String message =
              "Dieu khien Fart-o-Matic tu PC, Mac hay dien thoai voi ba buoc:\n\n" +
              "1. Ket noi voi Fart-o-Matic Server.\n\n" +
              "2. Dang nhap voi Fart-o-Matic Server tu PC/dien thoai bang cach nhap ten va mat khau.\n\n" +

              "3. Su dung thiet bi PC/Mac hay dien thoai lua chon loai ram cua ban, doi 1 vai giay. \"Job done\", so to speak."
              +
              "\n\nThe remote controller can only reach this application. All other information on your phone remains secure and hidden from the remote controller."
              +
              "\n\nThis service uses the internet, so your standard mobile data costs will apply." +
              "\n\nIn 'Hidden' mode, pressing the left soft key will restore the standard Fart-o-Matic screen at any time.";
      app.showInfo(message, "Tro giup Fart-o-Matic");
    }

  }

  /**
   * Shows a two-entry menu with noItem first; the reply comes back through onChoice.
   */
  private void showConfirm(String title) {
    Vector items = new Vector();
    items.addElement(Farter.noItem);
    items.addElement(Farter.yesItem);
    Farter.showMenu(title, items);
  }
}
