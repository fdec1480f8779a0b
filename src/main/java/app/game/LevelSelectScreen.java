/*
 * Shows the level chooser on the title layout. Each time the screen is shown, loadLevels pulls the
 * level list from the engine's level pack, replaces the stored current level id with the pack's
 * normalized form and selects that entry. Picking from the list dialog moves levelIndex and,
 * through showCurrentLevel, writes the chosen level id back into the game settings. The start
 * button then hands that id to the host's selectSection. Subclasses supply the activity that the
 * tools button opens.
 */
package app.game;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import level.LevelInfo;
import engine.LevelPack;
import net.sunflat.android.dalvitia.R;

/**
 * Title screen with a level selector and the start, help, other games and tools buttons.
 */
public abstract class LevelSelectScreen extends Screen {
  public static final String TAG = "c2";

  /**
   * Filled by loadLevels with LevelInfo entries. levelIndex points into this list and must be a
   * valid index, because showCurrentLevel reads it without a bounds check.
   */
  public ArrayList levels;
  public int levelIndex;
  public Button selectLevelButton = null;

  public abstract Class getNextActivity();

  public void onLevelLoaded() {
  }

  public void startLevel(int level) {
    getHost().selectSection(level);
  }

  public void showLevelPicker() {
    int count = levels.size();

    // The dialog reads labels and the item count through the overrides below. The count is
    // captured once, so the list size stays fixed while the dialog is open.
    new ListPickerDialog() {
      @Override
      public void onItemChosen(int index) {
        LevelInfo aInfo = (LevelInfo) levels.get(index);
        // A locked entry only shows its locked message, and the selection stays where it was
        // unless debug is enabled.
        if (aInfo.isLocked()) {
          String strMsg = aInfo.getLockedMessage();
          String strTitle = aInfo.getTitle();
          new AlertDialog.Builder(LevelSelectScreen.this.getContext())
              .setTitle(strTitle)
              .setMessage(strMsg)
              .setNegativeButton("Cancel", null).show();
          // debug builds may still select a locked level
          if (getGame().isDebugEnabled()) {
            levelIndex = index;
            showCurrentLevel();
          }
        } else {
          String strTitle = aInfo.getTitle();
          String strMsg = aInfo.getDescription();
          // The description dialog appears only for a non-empty description, but the level is
          // selected either way.
          if (strMsg != null && strMsg.length() > 0) {
            new AlertDialog.Builder(LevelSelectScreen.this.getContext())
                .setTitle(strTitle)
                .setMessage(strMsg)
                .setPositiveButton("Ok", null).show();
          }
          levelIndex = index;
          showCurrentLevel();
        }
      }

      @Override
      public String getItemLabel(int index) {
        return ((LevelInfo) levels.get(index)).getTitle();
      }

      @Override
      public int getItemCount() {
        return count;
      }

    }.showDialog(getContext(), "Select a Level", levelIndex);
  }

  public final void loadLevels() {
    LevelPack pack = getGame().getEngine().getLevelPack();
    levels = pack.getLevels();
    getGame().setCurrentLevelId(
        pack.normalizeLevelId(getGame().getCurrentLevelId()));
    // Math.max turns a negative index, such as -1 for an id not in the pack, into the first level.
    levelIndex = Math.max(0, pack.indexOfLevel(getGame().getCurrentLevelId()));
    selectLevelButton = (Button) findView(R.id.selectLevelButton);
    if (selectLevelButton != null) {
      selectLevelButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          showLevelPicker();
        }
      });
      // With fewer than two levels there is nothing to pick, so the button is hidden and nulled,
      // and showCurrentLevel then skips setting its label.
      if (levels.size() < 2) {
        selectLevelButton.setVisibility(View.GONE);
        selectLevelButton = null;
      } else {
        selectLevelButton.setVisibility(View.VISIBLE);
      }
    }
    showCurrentLevel();
  }

  public void openTools() {
    // The current activity is finished before the next one starts, and its class travels in the
    // intent extras as "backActivityClass".
    getActivity().finish();
    Intent intent = new Intent(getContext(), getNextActivity());
    intent.putExtra("backActivityClass", getActivity().getClass());
    getActivity().startActivity(intent);
  }

  public void showCurrentLevel() {
    // Throws when levels is empty, as ArrayList.get does on an empty list.
    LevelInfo aInfo = (LevelInfo) levels.get(levelIndex);
    getGame().setCurrentLevelId(aInfo.getLevel().getId());
    if (selectLevelButton != null) {
      selectLevelButton.setText(aInfo.getTitle());
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentLayout(R.layout.my_title_activity);
    if (getGame().isDebugEnabled()) {
      Button toolsButton = (Button) findView(R.id.toolsButton);
      toolsButton.setText("Tools(D)");
    }
    findView(R.id.startGameButton).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Clears the running flag before asking the host to open the level whose id
        // showCurrentLevel last stored.
        getGame().setRunning(false);
        startLevel(getGame().getCurrentLevelId());
      }
    });
    findView(R.id.helpButton).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        getGame().openWebPage(1);
      }
    });
    findView(R.id.otherGamesButton).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        getGame().openWebPage(2);
      }
    });

    View toolsButton = findView(R.id.toolsButton);
    toolsButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        openTools();
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onShow() {
    super.onShow();
    getGame().logDebug(TAG, "setupLevelSelector");
    loadLevels();
  }
}
