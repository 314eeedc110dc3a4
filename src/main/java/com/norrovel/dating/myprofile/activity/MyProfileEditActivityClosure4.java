package com.norrovel.dating.myprofile.activity;

class MyProfileEditActivityClosure4 implements Runnable {

    final MyProfileEditActivity activity;

    MyProfileEditActivityClosure4(MyProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.locationDialogManager.enterStatePage();
    }
}
