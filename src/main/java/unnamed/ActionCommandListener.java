/*
 * Prints each received action command after a prefix built by a private decoder; the branch that
 * compares the command to a decoded constant has an empty body.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionCommandListener implements ActionListener{

 ActionCommandListener(TextListScrollPane owner){

  this.owner = owner;

 }

 public void actionPerformed(ActionEvent e){

  String cmd = e.getActionCommand();

  System.out.println(decode("")+cmd);

  if (cmd.equals(decode(""))){

  }

 }

 /** XOR-decodes an embedded string. */
  private static String decode(String s){
    char[] c = s.toCharArray();
    for(int i=0,j=c.length;i<j;i++){
     int k;
     switch(i%5){
      case 0: k=48; break;
      case 1: k=85; break;
      case 2: k=38; break;
      case 3: k=83; break;
      default: k=122;
     }
     c[i]^=k;
    }
    return new String(c);
  }

 private final TextListScrollPane owner;

}
