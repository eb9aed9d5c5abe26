/*
 * Base for an earn-hints task. Each task keeps two flags in its manager's shared preferences,
 * keyed by its id with the suffixes "_clm" and "_comp", and reports back to the manager when
 * either flag is set. The primary button claims the reward and awards hints through
 * TaskManager.awardTask, while the secondary button runs the subclass's execute and then notifies
 * reward listeners. Subclasses override the flag checks or actions to change when a task is shown
 * or paid.
 */
package app.hints;

import app.core.SoundManager;
import app.resources.AdConstants;
import app.resources.ResourceIds2;
import app.util.ResourceHelper;

import android.view.View;

public abstract class Task2 {
    protected int id;
    protected int category;
    /**
     * Holds the drawable id that subclasses pass in for the icon.
     */
    protected int type;
    protected String target;
    /**
     * The value -99 means unlimited, and getDescription renders it that way.
     */
    protected int hintsAmount;
    protected TaskManager manager;
    protected View.OnClickListener primaryClickListener;
    protected View.OnClickListener secondaryClickListener;
    /**
     * Text with a [hints_amount] placeholder that getDescription fills in.
     */
    protected String descriptionTemplate;

    public Task2(TaskManager taskManager, int newId, int newCategory, int newType, String newTarget, int newHintsAmount) {
        this(taskManager, newId, newCategory, newType, newTarget, newHintsAmount, ResourceHelper.getStringResource(ResourceIds2.defaultTaskDescription));
    }

    public Task2(TaskManager taskManager, int newId, int newCategory, int newType, String newTarget, int newHintsAmount, String resId) {
        manager = taskManager;
        id = newId;
        category = newCategory;
        type = newType;
        target = newTarget;
        hintsAmount = newHintsAmount;
        descriptionTemplate = resId;
    }

    public int getHintsAmount() {
        return hintsAmount;
    }

    /**
     * With hintsAmount 3, the plural template has [amount] replaced by "3", and that text replaces
     * [hints_amount]. An amount of 1 uses the singular template instead.
     */
    public String getDescription() {
        String hintsText;

        if(hintsAmount == -99){
            //unlimited hint replacement
            hintsText = ResourceHelper.getStringResource(ResourceIds2.unlimitedHints);
        }
        else {
            int templateId;
            if (hintsAmount == 1) {
                templateId = ResourceIds2.hintAmountSingular;  //hint
            } else {
                templateId = ResourceIds2.hintAmountPlural;  //hints
            }

            String hintsTemplate = ResourceHelper.getStringResource(templateId);
            hintsText = hintsTemplate.replace("[amount]", "" + hintsAmount);
        }

        return descriptionTemplate.replace("[hints_amount]", hintsText);
    }

    /**
     * Created on the first request and cached, so repeated calls return the same listener.
     */
    public View.OnClickListener getPrimaryClickListener() {
        if (primaryClickListener == null) {
            primaryClickListener = view -> onPrimaryClick(view);
        }
        return primaryClickListener;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getTarget() {
        return target;
    }

    public View.OnClickListener getSecondaryClickListener() {
        if (secondaryClickListener == null) {
            secondaryClickListener = view -> onSecondaryClick(view);
        }
        return secondaryClickListener;
    }

    private void onPrimaryClick(View view) {
        SoundManager.getInstance().playSound(AdConstants.clickSound);
        onPrimaryAction();
    }

    public boolean isClaimed() {
        return manager.prefs.getBoolean(id + "_clm", false);
    }

    public boolean isCompleted() {
        return manager.prefs.getBoolean(id + "_comp", false);
    }

    /**
     * True until both flags are set, so with this rule a task leaves the visible list only after
     * it is both claimed and completed.
     */
    public boolean isPending() {
        if(!isClaimed() || !isCompleted()){
            return true;
        }
        return false;
    }

    private void onSecondaryClick(View view) {
        SoundManager.getInstance().playSound(AdConstants.clickSound);
        execute();
        manager.notifyTaskRewarded(this);
    }

    public void onPrimaryAction() {
        // The guard keeps a second tap from awarding hints again.
        if (!isClaimed()) {
            markClaimed();
        }
    }

    public abstract void execute();

    public void ensureCompleted() {
        if (!isCompleted()) {
            markCompleted();
        }
    }

    /**
     * Writes the claimed flag, then awards hintsAmount to the user, which in turn recounts and
     * notifies the completion listeners.
     */
    public void markClaimed() {
        manager.editor.putBoolean(id + "_clm", true);
        manager.editor.apply();
        manager.awardTask(this);
    }

    /**
     * Writes the completed flag, then asks the manager to recount and notify the claim listeners.
     */
    public void markCompleted() {
        manager.editor.putBoolean(id + "_comp", true);
        manager.editor.apply();
        manager.notifyTaskClaimed(this);
    }
}
