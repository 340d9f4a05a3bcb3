package com.solvodor.iwds.slpt;

import com.solvodor.iwds.slpt.ISlptClockServiceCallback;
import com.solvodor.iwds.slpt.PictureInfo;
import com.solvodor.iwds.slpt.PreDrawedPictureInfo;

// The watch's low-power clock service, bound with action com.normezo.watchface.SlptClockService.
interface ISlptClockService {
    void disableSportMode();
    void enableSportMode();
    void setTargetSportStep(int targetSportStep);
    void setLastHeartrate(int lastHeartrate);
    void setSafeHeartrate(int safeHeartrate);
    void setTodayDistance(float todayDistance);
    void setTotalDistance(float totalDistance);
    void setClockPeriod(int clockPeriod);
    void setHourFormat(int hourFormat);
    void setMeasurement(int measurement);
    void setSportStopTime(long time);
    void enableSlpt();
    void selectClockIndex(String uuid, int index);
    void clearPictureGroup(String uuid);
    void clearAllClock(String uuid);
    void writePictureGroup(String uuid, String fileName);
    void writePreDrawedPicture(String uuid, in PreDrawedPictureInfo picture);
    void writeSview(String uuid, in byte[] buffer);
    boolean lockService(String uuid);
    boolean unlockService(String uuid);
    boolean registerCallback(String uuid, ISlptClockServiceCallback callback);
    boolean unregisterCallback(String uuid, ISlptClockServiceCallback callback);
    void isAlive();
    void writePictureRle(String uuid, in PictureInfo[] infos, in int[] rle);
}
