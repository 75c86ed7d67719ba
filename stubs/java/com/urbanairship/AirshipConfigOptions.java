// Stand-in for Urban Airship push: the configuration an autopilot builds for takeOff.
package com.urbanairship;

/**
 * Only the production flag, development key and secret, and notification colour and icon are kept;
 * the library's options also carry production keys and many other settings, which have no field or
 * setter here.
 */
public class AirshipConfigOptions {

    public final boolean inProduction;
    public final String developmentAppKey;
    public final String developmentAppSecret;
    public final int notificationAccentColor;
    public final int notificationIcon;

    private AirshipConfigOptions(Builder builder) {
        inProduction = builder.inProduction;
        developmentAppKey = builder.developmentAppKey;
        developmentAppSecret = builder.developmentAppSecret;
        notificationAccentColor = builder.notificationAccentColor;
        notificationIcon = builder.notificationIcon;
    }

    public static final class Builder {

        private boolean inProduction;
        private String developmentAppKey;
        private String developmentAppSecret;
        private int notificationAccentColor;
        private int notificationIcon;

        public Builder setInProduction(boolean inProduction) {
            this.inProduction = inProduction;
            return this;
        }

        public Builder setDevelopmentAppKey(String developmentAppKey) {
            this.developmentAppKey = developmentAppKey;
            return this;
        }

        public Builder setDevelopmentAppSecret(String developmentAppSecret) {
            this.developmentAppSecret = developmentAppSecret;
            return this;
        }

        public Builder setNotificationAccentColor(int notificationAccentColor) {
            this.notificationAccentColor = notificationAccentColor;
            return this;
        }

        public Builder setNotificationIcon(int notificationIcon) {
            this.notificationIcon = notificationIcon;
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
