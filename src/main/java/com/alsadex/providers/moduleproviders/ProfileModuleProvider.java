package com.alsadex.providers.moduleproviders;

import com.alsadex.Application;
import com.alsadex.models.Profile;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the profile stored for an event; one provider an event.
 */
public class ProfileModuleProvider {

    private static final Map<Long, ProfileModuleProvider> sInstances = new HashMap<Long, ProfileModuleProvider>();

    public static synchronized ProfileModuleProvider getInstance(long eventId) {
        ProfileModuleProvider provider = sInstances.get(eventId);
        if (provider == null) {
            provider = new ProfileModuleProvider();
            sInstances.put(eventId, provider);
        }
        return provider;
    }

    /** The stored profile, or null when none is stored. */
    public Profile getProfile() {
        return Application.getInstance().getCurrentDaoSession().getProfileDao().queryBuilder().limit(1).unique();
    }
}
