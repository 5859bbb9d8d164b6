/*
 * Holds the signed-in user's profile result for the whole process: initInstance creates the one
 * instance, getInstance hands it out, and the profile is read and replaced through its getter and
 * setter.
 */
package com.zalmedex.application;

import com.zalmedex.model.UserProfileResponseModel;

public class ZalmedexSingleton {

    private static ZalmedexSingleton instance;

    public static void initInstance() {
        // Repeated calls keep the first instance, and getInstance returns null until this has run
        // once.
        if (instance == null) {
            // Create the instance
            instance = new ZalmedexSingleton();
        }
    }

    public static ZalmedexSingleton getInstance() {
        // Return the instance
        return instance;
    }

    private ZalmedexSingleton() {
        // Constructor hidden because this is a singleton
    }

    private UserProfileResponseModel.UserProfileResultModel userProfileModel;

    public UserProfileResponseModel.UserProfileResultModel getUserProfileModel() {
        return userProfileModel;
    }

    public void setUserProfileModel(UserProfileResponseModel.UserProfileResultModel userProfileModel) {
        this.userProfileModel = userProfileModel;
    }
}
