/*
 * Supplies a value on demand, chosen by kind. Kinds 0 and 1 both cancel and close the
 * AccountLinkActivity held in target and return Unit.INSTANCE; any other kind returns target
 * unchanged.
 */
package unnamed;

import android.app.Activity;

import com.cyvevel.hideapp.auth.AccountLinkActivity;

public final class AccountLinkFinisher implements ValueProvider {
   public final int kind;
   public final Object target;

   public AccountLinkFinisher(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object provide() {
      switch (this.kind) {
         case 0: {
            // target must be an AccountLinkActivity for kinds 0 and 1, or this cast throws
            // ClassCastException.
            Activity act = (AccountLinkActivity) this.target;
            act.setResult(Activity.RESULT_CANCELED);
            act.finish();
            return Unit.INSTANCE;
         }
         case 1: {
            Activity act = (AccountLinkActivity) this.target;
            act.setResult(Activity.RESULT_CANCELED);
            act.finish();
            return Unit.INSTANCE;
         }
         default:
            return this.target;
      }
   }
}
