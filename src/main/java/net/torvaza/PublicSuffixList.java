/*
 * Finds the registrable part of a domain, its public suffix plus one label, from a gzip-compressed
 * rule list read lazily from a classpath resource. The shared INSTANCE reads the list on the first
 * lookup: one caller thread does the read while others wait on readLatch. The rule and exception
 * byte arrays are then published under the instance lock. getEffectiveTldPlusOne splits the domain
 * into labels, findMatchingRule picks among exact, wildcard and exception rules, and searchRules
 * binary-searches the sorted newline-separated rule bytes. initialize lets package code supply the
 * rules directly and skip the read.
 */
package net.torvaza;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.IDN;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import decoder.StringDecoder;
import okhttp3.internal.Util;
import okhttp3.internal.platform.Platform;
import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

public final class PublicSuffixList {
   private static final byte EXCEPTION_MARK = 33;
   /**
    * Public and mutable; because the list is read on first lookup, a new value only takes effect
    * if set before then.
    */
   public static String resourcePath = "";
   /**
    * A single '*' byte, put in place of a label when searching for wildcard rules.
    */
   private static final byte[] WILDCARD_RULE;
   private static final String[] EMPTY_STRINGS;
   /**
    * Fallback returned by findMatchingRule when no rule matches; it holds one decoded label.
    */
   private static final String[] DEFAULT_RULE;
   private static final PublicSuffixList INSTANCE;
   private byte[] rules;
   private byte[] exceptionRules;
   /**
    * Set once, either by the thread that wins the compareAndSet in findMatchingRule or by
    * initialize.
    */
   private final AtomicBoolean readStarted = new AtomicBoolean(false);
   private final CountDownLatch readLatch = new CountDownLatch(1);

   static {
      resourcePath = StringDecoder.decode(new byte[]{}, "");
      WILDCARD_RULE = new byte[]{42};
      EMPTY_STRINGS = new String[0];
      DEFAULT_RULE = new String[]{StringDecoder.decode(new byte[]{}, "")};
      INSTANCE = new PublicSuffixList();
   }

   public static PublicSuffixList getInstance() {
      return INSTANCE;
   }

   /**
    * The gzip stream holds a big-endian int length followed by that many rule bytes, then a second
    * length and the exception rule bytes. A missing resource returns with rules still null, which
    * findMatchingRule turns into an IllegalStateException.
    */
   private void readTheList() throws IOException {
      InputStream resourceAsStream = PublicSuffixList.class.getResourceAsStream(resourcePath);
      if (resourceAsStream == null) {
         return;
      }
      BufferedSource source = Okio.buffer(new GzipSource(Okio.source(resourceAsStream)));
      byte[] rulesBytes;
      byte[] exceptionRulesBytes;
      try {
         rulesBytes = new byte[source.readInt()];
         source.readFully(rulesBytes);
         exceptionRulesBytes = new byte[source.readInt()];
         source.readFully(exceptionRulesBytes);
      } finally {
         Util.closeQuietly(source);
      }

      // Both arrays are assigned under the same lock findMatchingRule holds when it checks rules.
      synchronized (this) {
         this.rules = rulesBytes;
         this.exceptionRules = exceptionRulesBytes;
      }

      this.readLatch.countDown();
   }

   /**
    * Retries the read when it is interrupted. It clears the interrupt flag so the retry is not cut
    * short, and restores the flag before returning. Any other IOException is logged as a warning
    * and ends the attempt. The finally block always counts readLatch down, so waiting threads are
    * released even when the read fails. A second countDown after readTheList's own does nothing,
    * since the latch stays at zero.
    */
   private void readTheListUninterruptibly() {
      boolean interrupted = false;

      try {
         while (true) {
            try {
               this.readTheList();
               return;
            } catch (InterruptedIOException e) {
               Thread.interrupted();
               interrupted = true;
            } catch (IOException e) {
               Platform.get().log(StringDecoder.decode(new byte[]{}, ""), Platform.WARN, e);
               return;
            }
         }
      } finally {
         this.readLatch.countDown();
         if (interrupted) {
            Thread.currentThread().interrupt();
         }
      }
   }

   /**
    * Returns null when the label count equals the rule length and the rule is not an exception,
    * that is, when the domain is itself a public suffix. Otherwise it keeps the rule's labels plus
    * one more, counted from the right; an exception rule, whose first label starts with '!', keeps
    * exactly as many labels as the rule. Example: three labels matching a one-label rule give
    * ruleLength 2, so the loop starts at index 1 and joins the last two labels. Labels are counted
    * on the Unicode form but copied from the domain as passed.
    */
   public String getEffectiveTldPlusOne(String domain) {
      if (domain == null) {
         throw new NullPointerException(StringDecoder.decode(new byte[]{}, ""));
      }
      String[] domainLabels = IDN.toUnicode(domain).split(StringDecoder.decode(new byte[]{}, ""));
      String[] rule = this.findMatchingRule(domainLabels);
      if (domainLabels.length == rule.length && rule[0].charAt(0) != '!') {
         return null;
      }

      int labelCount;
      int ruleLength;
      if (rule[0].charAt(0) == '!') {
         labelCount = domainLabels.length;
         ruleLength = rule.length;
      } else {
         labelCount = domainLabels.length;
         ruleLength = rule.length + 1;
      }

      StringBuilder builder = new StringBuilder();
      String[] labels = domain.split(StringDecoder.decode(new byte[]{}, ""));
      for (int i = labelCount - ruleLength; i < labels.length; i++) {
         builder.append(labels[i]);
         builder.append('.');
      }

      // Removes the dot appended after the last label.
      builder.deleteCharAt(builder.length() - 1);
      return builder.toString();
   }

   private String[] findMatchingRule(String[] domainLabels) {
      // Only the first caller reads the list, on its own thread; later callers block on readLatch
      // until that read finishes or fails. An interrupt while waiting is restored, and the rules
      // check below still runs.
      if (!this.readStarted.get() && this.readStarted.compareAndSet(false, true)) {
         this.readTheListUninterruptibly();
      } else {
         try {
            this.readLatch.await();
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
         }
      }

      synchronized (this) {
         if (this.rules == null) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, ""));
         }
      }

      int labelCount = domainLabels.length;
      // Labels are compared as UTF-8 bytes, matching the byte form of the rule list.
      byte[][] labelsBytes = new byte[labelCount][];
      for (int i = 0; i < domainLabels.length; i++) {
         labelsBytes[i] = domainLabels[i].getBytes(StandardCharsets.UTF_8);
      }

      String exactMatch = null;
      // Starting at label 0 tries the longest suffix first, so the first hit is the longest exact
      // rule.
      for (int i = 0; i < labelCount; i++) {
         exactMatch = searchRules(this.rules, labelsBytes, i);
         if (exactMatch != null) {
            break;
         }
      }

      // Replace each label in turn with the wildcard and look for a matching rule.
      String wildcardMatch = null;
      if (labelCount > 1) {
         // The clone leaves labelsBytes untouched for the exception search. Each pass overwrites
         // one more leading label with the wildcard, but the search starts at index i, so only the
         // first label of the searched suffix is a wildcard. The last label is never replaced.
         byte[][] labelsWithWildcard = labelsBytes.clone();
         for (int i = 0; i < labelsWithWildcard.length - 1; i++) {
            labelsWithWildcard[i] = WILDCARD_RULE;
            wildcardMatch = searchRules(this.rules, labelsWithWildcard, i);
            if (wildcardMatch != null) {
               break;
            }
         }
      }

      String exceptionMatch = null;
      // Exception rules are consulted only when a wildcard rule matched, and they are searched on
      // the original labels.
      if (wildcardMatch != null) {
         for (int i = 0; i < labelCount - 1; i++) {
            String match = searchRules(this.exceptionRules, labelsBytes, i);
            if (match != null) {
               exceptionMatch = match;
               break;
            }
         }
      }

      // An exception match takes precedence over every other rule; a decoded prefix is added
      // before splitting.
      if (exceptionMatch != null) {
         return (StringDecoder.decode(new byte[]{}, "") + exceptionMatch).split(StringDecoder.decode(new byte[]{}, ""));
      }
      if (exactMatch == null && wildcardMatch == null) {
         return DEFAULT_RULE;
      }

      String[] exactRuleLabels;
      if (exactMatch != null) {
         exactRuleLabels = exactMatch.split(StringDecoder.decode(new byte[]{}, ""));
      } else {
         exactRuleLabels = EMPTY_STRINGS;
      }

      String[] wildcardRuleLabels;
      if (wildcardMatch != null) {
         wildcardRuleLabels = wildcardMatch.split(StringDecoder.decode(new byte[]{}, ""));
      } else {
         wildcardRuleLabels = EMPTY_STRINGS;
      }

      // Between an exact and a wildcard match, the one with more labels wins, and a tie goes to
      // the wildcard rule.
      return exactRuleLabels.length <= wildcardRuleLabels.length ? wildcardRuleLabels : exactRuleLabels;
   }

   // Binary search over the newline-separated rules for the one matching the labels starting at labelIndex.
   private static String searchRules(byte[] rules, byte[][] labels, int labelIndex) {
      // Rules must be sorted in unsigned byte order, and every line, the last included, must end
      // with a newline (byte 10), because the line-end scan relies on it.
      int high = rules.length;
      int low = 0;
      while (low < high) {
         // Move back to the start of the line holding the midpoint.
         int lineStart;
         // The walk back can reach -1 before the first line; the increment below then yields 0.
         for (lineStart = (low + high) / 2; lineStart > -1 && rules[lineStart] != 10; lineStart--) {
         }
         lineStart++;

         // Find the end of that line.
         int offset = 1;
         int lineEnd;
         while (true) {
            lineEnd = lineStart + offset;
            if (rules[lineEnd] == 10) {
               break;
            }
            offset++;
         }
         int ruleLength = lineEnd - lineStart;

         // Compare the labels, joined by dots, with the rule byte by byte.
         int currentLabelIndex = labelIndex;
         boolean expectDot = false;
         int labelByteIndex = 0;
         int ruleByteIndex = 0;
         int compareResult;
         while (true) {
            int labelByte;
            // After a label ends, expectDot injects a '.' (byte 46), and labelByteIndex is set to
            // -1 so the increment after that comparison brings it back to 0. Example: labels b and
            // c against rule b.c compare b, '.', c and stop with ruleByteIndex equal to ruleLength
            // 3.
            if (expectDot) {
               labelByte = 46;
               expectDot = false;
            } else {
               labelByte = labels[currentLabelIndex][labelByteIndex] & 0xff;
            }

            compareResult = labelByte - (rules[lineStart + ruleByteIndex] & 0xff);
            if (compareResult != 0) {
               break;
            }

            ruleByteIndex++;
            labelByteIndex++;
            if (ruleByteIndex == ruleLength) {
               break;
            }

            if (labels[currentLabelIndex].length != labelByteIndex) {
               continue;
            }

            if (currentLabelIndex == labels.length - 1) {
               break;
            }

            currentLabelIndex++;
            expectDot = true;
            labelByteIndex = -1;
         }

         // A zero result means one side is a prefix of the other, so the remaining byte counts
         // decide. More label bytes left means the labels sort after this rule, fewer means they
         // sort before it, and equal counts mean an exact match, returned as the rule line.
         if (compareResult >= 0) {
            if (compareResult > 0) {
               low = lineEnd + 1;
               continue;
            }

            int ruleBytesLeft = ruleLength - ruleByteIndex;
            int labelBytesLeft = labels[currentLabelIndex].length - labelByteIndex;
            while (true) {
               currentLabelIndex++;
               if (currentLabelIndex >= labels.length) {
                  break;
               }
               labelBytesLeft += labels[currentLabelIndex].length;
            }

            if (labelBytesLeft >= ruleBytesLeft) {
               if (labelBytesLeft <= ruleBytesLeft) {
                  return new String(rules, lineStart, ruleLength, StandardCharsets.UTF_8);
               }
               low = lineEnd + 1;
               continue;
            }
         }

         // Moves the upper bound before this line; since each midpoint is snapped back to a line
         // start, the bounds always skip whole lines.
         high = lineStart - 1;
      }

      return null;
   }

   /**
    * Installs rules directly. Marking readStarted makes findMatchingRule skip the resource read,
    * and opening the latch releases any waiting thread. Calling it before the first lookup
    * prevents a concurrent read from replacing these arrays.
    */
   void initialize(byte[] rules, byte[] exceptionRules) {
      this.rules = rules;
      this.exceptionRules = exceptionRules;
      this.readStarted.set(true);
      this.readLatch.countDown();
   }
}
