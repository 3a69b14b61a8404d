// Stand-in for the cocos2d-x engine's Activity: a plain Activity whose screen is a placeholder view.
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A black view stands where the real engine puts its GL surface.
        View screen = new View(this);
        screen.setBackgroundColor(Color.BLACK);
        setContentView(screen);
    }
}
