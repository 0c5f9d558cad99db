/*
 * Declares one callback that receives a result node, its parent node, and string and byte payloads
 * for each chunk.
 */
package SellaRex;

import java.util.Vector;

interface ResultCallback {
  void onResultChunk(ResultNode node,
                     ResultNode parentNode,
                     String str,
                     String str1,
                     Vector<String> vector,
                     byte[] bytes,
                     Vector<byte[]> vector1)  ;
}
