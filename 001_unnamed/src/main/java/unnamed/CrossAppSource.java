package unnamed;

public final class CrossAppSource {
   public final String packageName;
   public final String className;
   public final String displayName;

   public CrossAppSource(String packageName, String className, String displayName) {
      this.packageName = packageName;
      this.className = className;
      this.displayName = displayName;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CrossAppSource)) {
         return false;
      } else {
         CrossAppSource source = (CrossAppSource)other;
         if (!this.packageName.equals(source.packageName)) {
            return false;
         } else if (!this.className.equals(source.className)) {
            return false;
         } else {
            return this.displayName.equals(source.displayName);
         }
      }
   }

   @Override
   public final int hashCode() {
      int hash = this.packageName.hashCode();
      hash = StringUtils.hashStep(this.className, hash * 31, 31);
      return this.displayName.hashCode() + hash;
   }

   @Override
   public final String toString() {
      return "CrossAppSource(packageName=" + this.packageName + ", className=" + this.className + ", displayName=" + this.displayName + ")";
   }
}
