/*
 * Holds one node of a doubly linked chain of named processing steps, each supplying transform and
 * resolveStep. apply() recurses back through prev links first, so the earliest node transforms the
 * input and each later node transforms the result. resolve() runs this node's step first, passes
 * the result back toward the start, stops early on null, and casts the final result to Job. The
 * static relink helpers splice a node in by name, and unlink() detaches every predecessor unless
 * the node was built frozen.
 */
package com.igexin.b.a.base64;

import apkmanager.stringen.v1.StringDecryptor;
import com.igexin.base.core.scheduler.job.Job;

import java.io.IOException;
import java.util.Objects;

public abstract class FilterChain {
   /**
    * Link toward earlier steps; apply and resolve recurse along it, so a cycle in these links
    * would never terminate.
    */
   protected FilterChain prev;
   protected FilterChain next;
   protected String name;
   /**
    * Set only by the two-argument constructor; a frozen node ignores unlink().
    */
   protected boolean frozen;

   private FilterChain(String name) {
      this.name = name;
   }

   /**
    * marker is never read; the parameter only selects this constructor, which also freezes the
    * node.
    */
   public FilterChain(String name, byte marker) {
      this.name = name;
      this.frozen = true;
   }

   /**
    * Both helpers return TYPE_THREE, the value 3.
    */
   private static int defaultKind() {
      return Mode.TYPE_THREE;
   }

   private static int defaultKindValue() {
      return Mode.TYPE_THREE;
   }

   private String getName() {
      return this.name;
   }

   // Inserts node after the element named target, or at the end when none matches.
   private static void relinkNext(FilterChain chain, String target, String newName, FilterChain node) {
      // newName must not be null, because it is assigned to node at the end even when chain is
      // null and nothing gets linked.
      Objects.requireNonNull(newName, StringDecryptor.decrypt("").intern());
      if(chain != null) {
         FilterChain cursor = chain.next;
         String chainName = chain.name;
         // If the head itself matches, node goes straight after it, and the old successor, if any,
         // points back to node.
         if(chainName.equals(target)) {
            node.prev = chain;
            chain.next = node;
            node.next = cursor;
            if(cursor != null) {
               cursor.prev = node;
            }
         } else {
            while(true) {
               label42: {
                  // The walk stops at the first later node whose name matches, or at the last
                  // node. If no name matches, node is appended at the tail.
                  FilterChain following = cursor.next;
                  if(following != null) {
                     String cursorName = cursor.name;
                     if(!cursorName.equals(target)) {
                        break label42;
                     }
                  }

                  following = cursor.next;
                  if(following != null) {
                     following.prev = node;
                     node.next = cursor.next;
                     node.prev = cursor;
                     cursor.next = node;
                  } else {
                     cursor.next = node;
                     node.prev = cursor;
                  }
                  break;
               }

               cursor = cursor.next;
            }
         }
      }

      node.name = newName;
   }

   // Inserts node before the element named target, or at the start when none matches.
   private static void relinkPrev(FilterChain chain, String target, String newName, FilterChain node) {
      Objects.requireNonNull(newName, StringDecryptor.decrypt("").intern());
      if(chain != null) {
         FilterChain cursor = chain.prev;
         String chainName = chain.name;
         // Mirror of relinkNext that walks prev links: a match on the head puts node just before
         // it.
         if(chainName.equals(target)) {
            chain.prev = node;
            node.next = chain;
            node.prev = cursor;
            cursor.next = node;
         } else {
            while(true) {
               label42: {
                  FilterChain preceding = cursor.prev;
                  if(preceding != null) {
                     String cursorName = cursor.name;
                     if(!cursorName.equals(target)) {
                        break label42;
                     }
                  }

                  // A cursor with no predecessor is the front of the chain, so node becomes the
                  // new first element with no prev.
                  preceding = cursor.prev;
                  if(preceding != null) {
                     preceding.next = node;
                     node.prev = cursor.prev;
                     node.next = cursor;
                     cursor.prev = node;
                  } else {
                     cursor.prev = node;
                     node.next = cursor;
                  }
                  break;
               }

               cursor = cursor.prev;
            }
         }
      }

      node.name = newName;
   }

   public final Object apply(FilterContext context, Object input) {
      Objects.requireNonNull(input, StringDecryptor.decrypt("").intern());
      FilterChain previous = this.prev;
      if(previous != null) {
         // The recursion runs the earliest step first. For a chain A<-B<-C, C.apply computes
         // C(B(A(input))).
         input = previous.apply(context, input);
      }

      return this.transform(input);
   }

   public abstract Object transform(Object input);

   protected final void insertAfter(FilterChain other) {
      if(other == null) {
         return;
      }

      // this becomes the step run just before other in apply and takes over other's former
      // predecessor as its own.
      FilterChain previous = other.prev;
      other.prev = this;
      this.next = other;
      this.prev = previous;
   }

   public final Job resolve(FilterContext context, Object input) throws IOException {
      // The order is the reverse of apply: C.resolve computes A(B(C(input))). A null from any step
      // stops the walk, and null is returned.
      input = this.resolveStep(input);
      FilterChain previous = this.prev;
      if(previous != null && input != null) {
         input = previous.resolve(context, input);
      }

      return (Job)input;
   }

   public abstract Object resolveStep(Object input) throws IOException;

   // Detaches all preceding elements unless this element is frozen.
   public final void unlink() {
      if(this.frozen) {
         return;
      }

      // Each pass cuts one link: the immediate predecessor loses its own prev, and this node
      // adopts the node before it. This repeats until this node's prev is null.
      while(true) {
         FilterChain previous = this.prev;
         if(previous == null) {
            return;
         }

         FilterChain earlier = previous.prev;
         previous.prev = null;
         this.prev = earlier;
      }
   }

   /**
    * Three integer constants, 1 to 3. values() returns a clone, so callers cannot alter the shared
    * array.
    */
   public static final class Mode {
      public static final int TYPE_ONE = 1;
      public static final int TYPE_TWO = 2;
      public static final int TYPE_THREE = 3;
      private static final int[] VALUES = new int[]{1, 2, 3};

      private Mode(String name, int ordinal) {
      }

      private static int[] values() {
         return (int[])VALUES.clone();
      }
   }
}
