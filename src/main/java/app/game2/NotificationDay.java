/*
 * Describes a reward day: a day number, a derived end value and the bonus hint count granted for
 * that day, plus resource texts with their placeholders filled in.
 */
package app.game2;

import app.resources.R;

import app.util.ResourceHelper;

public class NotificationDay {
    public int numBonusHints = 0;
    public int level;
    public int endLevel;

    public static NotificationDay[] getAllLevels() {
        // Always five entries, in ascending day order 1, 2, 3, 7, 14, with a new array built on
        // each call.
        NotificationDay[] notificationDays = new NotificationDay[5];
        notificationDays[0] = new NotificationDay(1);
        notificationDays[1] = new NotificationDay(2);
        notificationDays[2] = new NotificationDay(3);
        notificationDays[3] = new NotificationDay(7);
        notificationDays[4] = new NotificationDay(14);
        
        return notificationDays;
    }

    public NotificationDay(int level) {
        this.level = level;
        // endLevel is level plus 20000, so day 7 gives 20007.
        this.endLevel = level + 20001 - 1;

        // Any other level keeps the default of 0 bonus hints.
        switch (level) {
            case 1:
                this.numBonusHints = 5;
                break;
            case 2:
                this.numBonusHints = 10;
                break;
            case 3:
                this.numBonusHints = 15;
                break;
            case 7:
                this.numBonusHints = 20;
                break;
            case 14:
                this.numBonusHints = 25;
                break;
        }

    }

    public String getBonusText() {
        // Every [num_bonus_hints] token is replaced, for example with 20 for day 7.
        return ResourceHelper.getStringResource(R.string.nd_bonus_hints)
                .replace("[num_bonus_hints]", this.numBonusHints + "");
    }

    public String getDescription() {
        String appName =  ResourceHelper.getStringResource(R.string.app_name);
        return ResourceHelper.getStringResource(R.string.nd_description)
                .replace("[app_name]", appName);
    }
}
