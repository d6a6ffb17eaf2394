/*
 * Opens a requested activity class with the controller's context. The cast is unchecked, so
 * callers must pass only Activity subclasses.
 */
package com.elmelia.activity.home;

import android.app.Activity;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.ActivityRequestListener;

class HomeClassListener implements ActivityRequestListener {
    final HomeController controller;

    HomeClassListener(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public void onActivityRequested(Class<?> class_) {
        CommonHelpers.startActivity(controller.getContext(), (Class<? extends Activity>) class_);
    }
}
