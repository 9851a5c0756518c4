/*
 * Immutable-by-getter record of a tag's kind, level, depth and label, where the kind is one of
 * twelve constants numbered 0 to 11. toString writes a bracketed form: a decoded name for the
 * kind, then level and depth, each after a decoded separator. The kind name is left out in debug
 * mode.
 */
package unnamed;

public class Tag{

 public final static int TAG_0 = 0;

 public final static int TAG_1 = 1;

 public final static int TAG_2 = 2;

 public final static int TAG_3 = 3;

 public final static int TAG_4 = 4;

 public final static int TAG_5 = 5;

 public final static int TAG_6 = 6;

 public final static int TAG_7 = 7;

 public final static int TAG_8 = 8;

 public final static int TAG_9 = 9;

 public final static int TAG_10 = 10;

 public final static int TAG_11 = 11;

 public int getKind(){ return kind; }

 public int getLevel(){ return level; }

 public int getDepth(){ return depth; }

 public String getLabel(){ return label; }

 public String toString(){

  boolean d = Settings.debugMode;

  StringBuffer retVal = new StringBuffer();

  retVal.append('[');

  // Kinds outside 0 to 11 reach the default branch instead of failing.
  if (!d){

   switch (kind){

    case TAG_0: retVal.append(decode("")); break;

    case TAG_1: retVal.append(decode("")); break;

    case TAG_2: retVal.append(decode("")); break;

    case TAG_3: retVal.append(decode("")); break;

    case TAG_4: retVal.append(decode("")); break;

    case TAG_5: retVal.append(decode("")); break;

    case TAG_6: retVal.append(decode("")); break;

    case TAG_7: retVal.append(decode("")); break;

    case TAG_8: retVal.append(decode("")); break;

    case TAG_9: retVal.append(decode("")); break;

    case TAG_10: retVal.append(decode("")); break;

    case TAG_11: retVal.append(decode("")); break;

    default: retVal.append(decode(""));

   }

  }

  // The label is never included in this text, only the kind name, level and depth.
  retVal.append(decode(""));

  retVal.append(level);

  retVal.append(decode(""));

  retVal.append(depth);

  retVal.append(']');

  return retVal.toString();

 }

 public Tag(int kind, int level, int depth, String label){

  this.kind = kind;

  this.level = level;

  this.depth = depth;

  this.label = label;

 }

 /**
  * Package-visible, so code in the same package can change these values after construction despite
  * the getter-only public view.
  */
 int kind;

 int level;

 int depth;

 String label;


 /** XOR-decodes an embedded string. */

 private static String decode(String s){

  char[] c = s.toCharArray();

  for(int i=0,j=c.length;i<j;i++){

   int k;

   switch(i%5){
    case 0: k=65; break;
    case 1: k=1; break;
    case 2: k=93; break;
    case 3: k=13; break;
    default: k=54;
   }

   c[i]^=k;

  }

  return new String(c);

 }

}
