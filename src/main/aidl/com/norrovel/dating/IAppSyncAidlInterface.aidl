package com.norrovel.dating;

// What GCMIntentService offers to a bound client: fetch the notifications now.
interface IAppSyncAidlInterface {
    void getNotifications();
}
