/*
 * Shows a single-choice AlertDialog built from the items a subclass supplies through getItemCount
 * and getItemLabel, with the given index checked. A tap stores the index in selectedIndex,
 * dismisses the dialog and then calls onItemChosen with it.
 */
package app.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * リスト選択ダイアログ.
 */
public abstract class ListPickerDialog {

  public int selectedIndex;
  public Context context;

  public abstract int getItemCount();

  public abstract String getItemLabel(int index);

  public abstract void onItemChosen(int which);

  public void showDialog(Context context, String title, int selectedIndex) {
    this.selectedIndex = selectedIndex;
    this.context = context;
    int size = getItemCount();
    String[] items = new String[size];
    for (int i = 0; i < size; ++i) {
      items[i] = getItemLabel(i);
    }
    new AlertDialog.Builder(this.context)
        .setTitle(title)
        .setSingleChoiceItems(items, this.selectedIndex, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Updated before onItemChosen runs, so the subclass reads the new choice there.
            ListPickerDialog.this.selectedIndex = which;
            dialog.dismiss();
            onItemChosen(which);
          }
        })
        .show();
  }
}
