/*
 * Calls owner.b.a with task.i() and passes the outcome on. Failures go to owner.c.o and a
 * CancellationException goes to owner.c.q. A non-null result receives owner and executor i.b
 * through its d, c and a methods.
 */
package app.tasks.continuation;

import app.tasks.continuation.e_2;
import app.tasks.continuation.g_2;
import app.tasks.continuation.i;
import app.tasks.continuation.y;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

public final class ContinuationRunnable implements Runnable {
   public final g_2 task;
   public final y owner;

   public ContinuationRunnable(y owner, g_2 task) {
      this.owner = owner;
      this.task = task;
   }

   @Override
   public final void run() {
      y listener;
      g_2 continuationTask;
      try {
         continuationTask = this.owner.b.a(this.task.i());
      } catch (e_2 executionException) {
         // When the e_2's cause is an Exception, that cause is reported unwrapped; a cause that is
         // an Error, or no cause at all, reports the e_2 itself.
         if (executionException.getCause() instanceof Exception) {
            listener = this.owner;
            listener.c.o((Exception) executionException.getCause());
            return;
         }

         this.owner.c.o(executionException);
         return;
      } catch (CancellationException cancellation) {
         this.owner.c.q();
         return;
      } catch (Exception exception) {
         this.owner.c.o(exception);
         return;
      }

      if (continuationTask == null) {
         listener = this.owner;
         listener.c.o(new NullPointerException("Continuation returned null"));
         return;
      }

      Executor executor = i.b;
      continuationTask.d(executor, this.owner);
      continuationTask.c(executor, this.owner);
      continuationTask.a(executor, this.owner);
   }
}
