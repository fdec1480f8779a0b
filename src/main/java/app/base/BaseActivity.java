package app.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the game activities.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
