/*
 * Slider animation hooks that prepare the leaving and incoming items, then handle the current item
 * disappearing and the next appearing.
 */
package com.midato.client.core.imageslider.Animations;

import android.view.View;

public interface BaseAnimationInterface {
    public void onPrepareCurrentItemLeaveScreen(View current);

    public void onPrepareNextItemShowInScreen(View next);

    public void onCurrentItemDisappear(View view);

    public void onNextItemAppear(View view);
}
