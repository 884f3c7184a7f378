/*
 * Looks up Throwable's public addSuppressed(Throwable) once, when the class loads, and keeps it in
 * addSuppressedMethod. The field stays null if no such method is found.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class ThrowableSuppressionHelper {
   public static final Method addSuppressedMethod;

   static {
      Method[] methods = Throwable.class.getMethods();
      Method method = null;
      for (int index = 0; index < methods.length; index++) {
         Method candidate = methods[index];
         if (CommonUtils.areEqual(candidate.getName(), "addSuppressed")) {
            Class[] parameterTypes = candidate.getParameterTypes();
            Object parameterType = null;
            if (parameterTypes.length == 1) {
               parameterType = parameterTypes[0];
            }

            // parameterType stays null for a method without exactly one parameter, so such an
            // overload never matches; the first match ends the search.
            if (CommonUtils.areEqual(parameterType, Throwable.class)) {
               method = candidate;
               break;
            }
         }
      }

      addSuppressedMethod = method;
      // getSuppressed is searched for as well, but the result is not kept
      int index = 0;
      while (index < methods.length && !CommonUtils.areEqual(methods[index].getName(), "getSuppressed")) {
         index++;
      }
   }
}
