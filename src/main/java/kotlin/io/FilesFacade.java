package kotlin.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

public final class FilesFacade extends o_2 {
   private FilesFacade() {
   }

   /**
    * Both methods forward their arguments unchanged, and an IOException from the call reaches the
    * caller.
    */
   public static void writeText(File file, String text, Charset charset, int mask, Object marker) throws IOException {
      m_2.b(file, text, charset, mask, marker);
   }

   public static String readText(File file, Charset charset, int mask, Object marker) throws IOException {
      return m_2.c(file, charset, mask, marker);
   }
}
