/*
 * Static helpers that assemble event objects with the play_billing builders and return the built
 * result.
 */
package billing;

import com.google.android.gms.internal.play_billing.zzfa;
import com.google.android.gms.internal.play_billing.zzfb;
import com.google.android.gms.internal.play_billing.zzfe;
import com.google.android.gms.internal.play_billing.zzff;
import com.google.android.gms.internal.play_billing.zzfh;
import com.google.android.gms.internal.play_billing.zzfj;

public final class BillingLogUtils {

    /**
     * Copies the two values read from billingResult, together with the int i, into a nested result
     * builder. It then attaches that builder to the event builder, sets i3 on the event, and
     * builds and casts the event.
     */
    public static zzfb buildBillingResultEvent(int i, int i3, com.android.billingclient.api.e_2 billingResult) {
        zzfa eventBuilder = zzfb.zzu();
        zzfh resultBuilder = zzfj.zzu();
        resultBuilder.zzj(billingResult.b());
        resultBuilder.zzi(billingResult.a());
        resultBuilder.zzk(i);
        eventBuilder.zzi(resultBuilder);
        eventBuilder.zzj(i3);
        return (zzfb) eventBuilder.zzc();
    }

    public static zzff buildResponseCodeEvent(int i) {
        zzfe responseBuilder = zzff.zzu();
        responseBuilder.zzi(i);
        return (zzff) responseBuilder.zzc();
    }

}
