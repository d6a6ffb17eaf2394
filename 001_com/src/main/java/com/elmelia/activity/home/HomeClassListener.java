package com.elmelia.activity.home;

import com.elmelia.ActivityLauncher;
import com.elmelia.ActivityRequestListener;

class HomeClassListener implements ActivityRequestListener {
    final HomeController controller;

    HomeClassListener(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public void onActivityRequested(Class<?> class_) {
        ActivityLauncher.start(controller, class_);
    }
}
