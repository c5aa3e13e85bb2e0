/*
 * Picks the card to discard from a hand of integer card codes, compared only within four blocks of
 * 15 (1–14, 16–29, 31–44, 46–59), with non-positive codes treated as jolly cards. chooseDiscard
 * narrows a candidate list in stages: cards that fit table groups, then cards in groupings and
 * pairs found by CombinationFinder. It returns early when exactly one positive card is left and
 * rolls back a stage that empties the list. Remaining candidates are ranked with cardDistance and
 * runDistance, which both use 15 to mean unrelated.
 */
package unnamed;

import android.util.Log;

import it.dt.scala40.model.StateGameManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DiscardSelector {

	public CardRules rules = CardRules.getInstance();
	/**
	 * Shared validator; its isValid decides whether a hand card extends a group already on the
	 * table.
	 */
	public GroupValidator melds = GroupValidator.getInstance();
	public static DiscardSelector instance;

	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls cannot build two.
	 */
	public synchronized static DiscardSelector getInstance() {
        if (instance == null) {
            instance = new DiscardSelector();
        }
        return instance;
    }

	// Distance between two cards lying in the same block of 15 codes; 15 when they are not related.
	public final int cardDistance(int card, int otherCard) {
      // Starts at 15, kept when the cards share no block; e.g. cardDistance(5, 8) gives 3, while
      // cardDistance(5, 20) gives 15 since 20 lies in block 16–29.
      int distance = 15;
      // Equal absolute values, e.g. 5 and -5 or two copies of 5, return 15 at once.
      if(Math.abs(card) - Math.abs(otherCard) == 0) {
         return distance;
      } else {
         try {
            // Only the first card is made absolute; a negative otherCard lies below every block's
            // lower bound and leaves 15.
            card = Math.abs(card);

            // Codes 15, 30, 45 and 60 fall in none of the four blocks, so they always score 15.
            for(int block = 0; block < 4; ++block) {
               int low = block * 15 + 1;
               int high = block * 15 + 14;
               if(card >= low && card <= high && otherCard >= low && otherCard <= high) {
                  if(otherCard < card) {
                     distance = card - otherCard;
                  } else if(otherCard > card) {
                     distance = otherCard - card;
                  } else {
                     distance = 15;
                  }
               }
            }
         } catch (Exception e) {
            Log.e("Scala40", "Exception Scarto getDistanza");
            e.printStackTrace();
            distance = 15;
         }
         return distance;
      }
	}

	// Distance of a card from a run (consecutive cards of the same block); 15 when not related.
	public final int runDistance(List run, int card) {
	   // Stays 15 for a null, single-card or non-consecutive run and for a card outside the run's
	   // block.
	   int distance = 15;
	   if(run != null) {
		   int first;
		   int last;
	      try {
	         if(run.size() <= 1) {
	            return distance;
	         }

	         // Sorts the caller's list in place, so pairs, groupings and table lists passed from
	         // chooseDiscard are reordered.
	         Collections.sort(run);
	         first = Math.abs(((Integer)run.get(0)).intValue());
	         // The first two codes must differ by one within their block: [5, 6] passes, while [5,
	         // 20] gives 5 - 5 = 0 and returns 15.
	         if(Math.abs(((Integer)run.get(1)).intValue()) % 15 - first % 15 != 1) {
	            return distance;
	         }

	         last = Math.abs(((Integer)run.get(run.size() - 1)).intValue());
	         distance = 15;
	      } catch (Exception e) {
	         Log.e("Scala40", "Exception Scarto getDistanza");
	         e.printStackTrace();
	         return distance;
	      }

	      for(int block = 0; block < 4; ++block) {
	         int low = block * 15 + 1;
	         int high = block * 15 + 14;
	         // Example: run [5, 6, 7] with card 9 gives 9 - 7 = 2, card 3 gives 5 - 3 = 2, cards 5
	         // or 7 give 15, and card 6 keeps 15.
	         if(first >= low && last <= high && card >= low && card <= high) {
	            if(card < first) {
	               distance = first - card;
	            } else if(card > last) {
	               distance = card - last;
	            } else if(card == first || card == last) {
	               distance = 15;
	            }
	         }
	      }
	   }

	   return distance;
   }

	/**
	 * Sorts the list in place, then returns the first positive entry matched by a later entry, or
	 * -1 when there is none or an exception is caught.
	 */
	public final int findDuplicate(List cards) {
	   try {
	      Collections.sort(cards);

	      for(int i = 0; i < cards.size() - 1; ++i) {
	         if(cards.get(i) != null && ((Integer)cards.get(i)).intValue() > 0) {
	            for(int j = i + 1; j < cards.size(); ++j) {
	               if(cards.get(j) != null && cards.get(i) == cards.get(j)) {
	                  return (Integer)cards.get(i);
	               }
	            }
	         }
	      }
	   } catch (Exception e) {
	      Log.e("Scala40", "Exception Scarto getDoppione: " + e.getMessage());
	      e.printStackTrace();
	   }
	   return -1;
	}

	/**
	 * Returns the chosen card code, or -1 for a null or empty hand or when any step throws. hand
	 * is sorted in place. When randomPick is set, a random positive candidate is taken once the
	 * table checks are done.
	 */
	public int chooseDiscard(List hand, List tableGroups, boolean randomPick) {
	   try {
	      if(hand != null && hand.size() != 0) {
	         if(hand.size() == 1) {
	            hand.get(0);
	         }

	         List attachable = new ArrayList();
	         List tableCards = new ArrayList();
	         // Each non-empty table group becomes a separate list of its numbers; groups with null
	         // or empty cards are left out.
	         for(int i = 0; tableGroups != null && i < tableGroups.size(); ++i) {
	            StateGameManager.GroupCard group = (StateGameManager.GroupCard)tableGroups.get(i);
	            if(group != null && group.getCards() != null && group.getCards().size() != 0) {
	               List groupCards = new ArrayList();
	               groupCards.addAll(group.getNumbers());
	               tableCards.add(groupCards);
	            }
	         }

	         Collections.sort(hand);
	         DebugLog.log("Scarto - 0 carte: " + this.cardsToString(hand));
	         List duplicates = new ArrayList();
	         // Collects values held more than once in the sorted hand; a value held three times is
	         // added more than once.
	         for(int i = 0; i < hand.size() - 1; ++i) {
	            if(hand.get(i) != null || ((Integer)hand.get(i)).intValue() > 0) {
	               for(int j = i + 1; j < hand.size(); ++j) {
	                  if(hand.get(j) != null && hand.get(i) == hand.get(j)) {
	                     duplicates.add((Integer)hand.get(i));
	                  }
	               }
	            }
	         }

	         List candidates = new ArrayList(14);
	         // candidates starts as a copy of the hand and shrinks stage by stage, while hand
	         // keeps every card for the later distance checks.
	         candidates.addAll(hand);
	         List probe = new ArrayList();

	         // Cards that can be attached to a group already on the table are kept
	         for(int i = 0; tableCards.size() > 0 && i < hand.size(); ++i) {
	            Integer card = (Integer)hand.get(i);
	            card.intValue();

	            for(int j = 0; j < tableCards.size(); ++j) {
	               List groupCards = (List)tableCards.get(j);
	               probe.clear();
	               probe.addAll(groupCards);
	               probe.add(card);
	               // The hand card is appended to a copy of the group and the whole list is
	               // validated, e.g. group [5, 6, 7] is probed as [5, 6, 7, 8].
	               if(this.melds.isValid(probe)) {
	                  candidates.remove(card);
	                  // A second removal drops a duplicate copy too, so neither copy of an
	                  // attachable card stays a discard candidate.
	                  if(candidates.contains(card)) {
	                     candidates.remove(card);
	                  }

	                  attachable.add(card);
	               }
	            }
	         }

	         // Cards that could replace the first jolly of a group on the table are kept
	         for(int i = 0; i < tableCards.size(); ++i) {
	            List groupCards = (List)tableCards.get(i);
	            int k = 0;
	            // Skips positive codes up to the first non-positive one; the break below limits
	            // each group to its first jolly.
	            while(k < groupCards.size()) {
	               if(((Integer)groupCards.get(k)).intValue() > 0) {
	                  ++k;
	                  continue;
	               }

	               // The jolly's absolute value is the card code looked for among the candidates.
	               int replaced = Math.abs(((Integer)groupCards.get(k)).intValue());
	               if(candidates.contains(replaced)) {
	                  // Integer.valueOf makes this remove(Object); a bare int would call
	                  // remove(int) and drop by index.
	                  candidates.remove(Integer.valueOf(replaced));
	                  if(candidates.contains(replaced)) {
	                     candidates.remove(Integer.valueOf(replaced));
	                  }

	                  attachable.add(Integer.valueOf(replaced));
	               } else if(replaced % 15 == 14 && candidates.contains(replaced - 13)) {
	                  candidates.remove(Integer.valueOf(replaced - 13));
	                  if(candidates.contains(replaced - 13)) {
	                     candidates.remove(Integer.valueOf(replaced - 13));
	                  }

	                  attachable.add(Integer.valueOf(replaced - 13));
	               }
	               break;
	            }
	         }

	         DebugLog.log("Scarto - 0.5 carteDaScartare: " + this.cardsToString(attachable));
	         DebugLog.log("Scarto - 1 carteDaScartare: " + this.cardsToString(candidates));
	         // Rollback rule used after each stage: an empty list, or one holding only a
	         // non-positive card, is refilled; exactly one positive card is returned at once.
	         if(candidates.size() == 0 || candidates.size() == 1 && ((Integer)candidates.get(0)).intValue() <= 0) {
	            candidates.addAll(hand);
	         } else if(candidates.size() == 1 && ((Integer)candidates.get(0)).intValue() > 0) {
	            return (Integer)candidates.get(0);
	         }
	         // Only positive candidates are drawn from; when there are none, selection carries on
	         // as if randomPick were false.
	         if(randomPick) {
	            List positives = new ArrayList();

	            for(int i = 0; i < candidates.size(); ++i) {
	               if(((Integer)candidates.get(i)).intValue() > 0) {
	                  positives.add((Integer)candidates.get(i));
	               }
	            }

	            if(positives.size() > 1) {
	               return (Integer)positives.get((new Random()).nextInt(positives.size()));
	            }
	            if(positives.size() == 1) {
	               return (Integer)positives.get(0);
	            }
	         }

	         List groups = new ArrayList();
	         // Groupings of three or more are searched only when the hand has more than three
	         // cards.
	         if(hand.size() > 3) {
	            groups.addAll(CombinationFinder.getInstance().findGroupings(hand, false));
	         }

	         // The backup lets the next check restore the candidates if removing grouped cards
	         // empties them.
	         List candidatesBackup = new ArrayList();
	         candidatesBackup.addAll(candidates);
	         List remaining = new ArrayList();
	         remaining.addAll(hand);

	         for(int i = 0; i < groups.size(); ++i) {
	            List group = (List)groups.get(i);
	            if(group != null) {
	               DebugLog.log("Scarto - ragg 3 o piu carte: " + this.cardsToString(group));

	               for(int k = 0; k < group.size(); ++k) {
	                  int card = ((Integer)group.get(k)).intValue();
	                  // A negative grouping entry removes a 0 from both lists instead of its own
	                  // value.
	                  candidates.remove(Integer.valueOf(card < 0 ? 0 : card));
	                  remaining.remove(Integer.valueOf(card < 0 ? 0 : card));
	               }
	            }
	         }

	         DebugLog.log("Scarto - 2 carteDaScartare: " + this.cardsToString(candidates));
	         if(candidates.size() == 0 || candidates.size() == 1 && ((Integer)candidates.get(0)).intValue() <= 0) {
	            candidates.addAll(candidatesBackup);
	         } else if(candidates.size() == 1 && ((Integer)candidates.get(0)).intValue() > 0) {
	            return (Integer)candidates.get(0);
	         }

	         candidatesBackup.clear();
	         candidatesBackup.addAll(candidates);
	         List pairs = new ArrayList();
	         // remaining excludes cards used in groupings, so pairs are formed only from the
	         // leftovers.
	         if(remaining.size() > 2 && hand.size() > 3) {
	            pairs.addAll(CombinationFinder.getInstance().findPairs(remaining));
	         }

	         List otherGroupCards = new ArrayList();
	         List gapCards = new ArrayList();

	         for(int i = 0; i < pairs.size(); ++i) {
	            List pair = (List)pairs.get(i);
	            if(pair != null) {
	               DebugLog.log("Scarto - ragg 2 carte: " + this.cardsToString(pair));

	               for(int k = 0; k < pair.size(); ++k) {
	                  if(pair.get(k) != null) {
	                     int card = ((Integer)pair.get(k)).intValue();
	                     candidates.remove(Integer.valueOf(card < 0 ? 0 : card));
	                  }
	               }

	               // Two-card pairs two codes apart, e.g. 5 and 7, add their cards as gap cards
	               // unless an earlier larger pair or the attachable list holds them; larger pairs
	               // feed otherGroupCards.
	               if(pair.size() == 2) {
	                  // Pairs with a one-card gap between them
	                  if(Math.abs(((Integer)pair.get(0)).intValue() - ((Integer)pair.get(1)).intValue()) == 2) {
	                     if(!otherGroupCards.contains(pair.get(0)) && !attachable.contains(pair.get(0))) {
	                        gapCards.add((Integer)pair.get(0));
	                     }
	                     if(!otherGroupCards.contains(pair.get(1)) && !attachable.contains(pair.get(1))) {
	                        gapCards.add((Integer)pair.get(1));
	                     }
	                  }
	               } else {
	                  otherGroupCards.addAll(pair);
	               }
	            }
	         }

	         DebugLog.log("Scarto - 3 carteDaScartare: " + this.cardsToString(candidates));
	         if(candidates.size() == 0 || candidates.size() == 1 && ((Integer)candidates.get(0)).intValue() <= 0) {
	            // When pairs use up all candidates, gap cards are preferred over restoring the
	            // backup.
	            if(gapCards.size() > 0) {
	               candidates.clear();
	               candidates.addAll(gapCards);
	            } else {
	               candidates.addAll(candidatesBackup);
	            }
	         } else if(candidates.size() == 1 && ((Integer)candidates.get(0)).intValue() > 0) {
	            return (Integer)candidates.get(0);
	         }

	         // With several candidates left, a value held twice among them is discarded before any
	         // distance ranking.
	         if(candidates.size() > 1) {
	            int duplicate;
	            if(candidates.size() > 0) {
	               duplicate = this.findDuplicate(candidates);
	            } else {
	               duplicate = -1;
	            }

	            if(duplicate > 0) {
	               DebugLog.log("Scarto - 4 doppione: " + this.cardsToString(candidates));
	               return duplicate;
	            }
	         }

	         // Pick the card whose closest relation to the other cards is the farthest
	         int chosen = ((Integer)candidates.get(0)).intValue();
	         int bestDistance = -1;
	         for(int k = 0; k < candidates.size(); ++k) {
	            Integer card = (Integer)candidates.get(k);
	            int cardValue = card;
	            if(cardValue > 0) {
	               int minDistance = -1;

	               // Each relation below can lower minDistance; runs count only when their first
	               // two codes are consecutive, e.g. [5, 6] but not [5, 7].
	               for(int j = 0; j < pairs.size(); ++j) {
	                  List pair = (List)pairs.get(j);
	                  if(pair.size() == 2 && Math.abs(((Integer)pair.get(1)).intValue()) - Math.abs(((Integer)pair.get(0)).intValue()) == 1) {
	                     int distance = this.runDistance(pair, cardValue);
	                     // A duplicated card keeps its distance only within 2 of the run,
	                     // otherwise it counts as 15; e.g. card 9 near [5, 6, 7] stays 2, card 10
	                     // becomes 15.
	                     if(duplicates.contains(card) && distance > 2) {
	                        distance = 15;
	                     }
	                     if(minDistance < 0 || distance < minDistance) {
	                        minDistance = distance;
	                     }
	                  }
	               }

	               for(int j = 0; j < groups.size(); ++j) {
	                  List group = (List)groups.get(j);
	                  // Reading index 1 requires each grouping to hold at least two cards.
	                  if(Math.abs(((Integer)group.get(1)).intValue()) - Math.abs(((Integer)group.get(0)).intValue()) == 1) {
	                     int distance = this.runDistance(group, cardValue);
	                     if(duplicates.contains(card) && distance > 2) {
	                        distance = 15;
	                     }
	                     if(minDistance < 0 || distance < minDistance) {
	                        minDistance = distance;
	                     }
	                  }
	               }

	               for(int j = 0; j < tableCards.size(); ++j) {
	                  List groupCards = (List)tableCards.get(j);
	                  if(Math.abs(((Integer)groupCards.get(1)).intValue()) - Math.abs(((Integer)groupCards.get(0)).intValue()) == 1) {
	                     int distance = this.runDistance(groupCards, cardValue);
	                     if(duplicates.contains(card) && distance > 2) {
	                        distance = 15;
	                     }
	                     if(minDistance < 0 || distance < minDistance) {
	                        minDistance = distance;
	                     }
	                  }
	               }

	               // Other hand cards count only for hands over three cards; a card is compared
	               // with an equal value only when that value is duplicated, which cardDistance
	               // scores 15.
	               for(int j = 0; hand.size() > 3 && j < hand.size(); ++j) {
	                  Integer other = (Integer)hand.get(j);
	                  int otherValue = other;
	                  if(otherValue > 0 && (otherValue != cardValue || duplicates.contains(other))) {
	                     int distance = this.cardDistance(otherValue, cardValue);
	                     if(duplicates.contains(card) && distance > 2) {
	                        distance = 15;
	                     }
	                     if(minDistance < 0 || distance < minDistance) {
	                        minDistance = distance;
	                     }
	                  }
	               }

	               // Keeps the candidate whose nearest relation is farthest, with ties keeping the
	               // earlier card; e.g. 3 at distance 2 and 12 at distance 5 give 12. A
	               // minDistance of -1 (nothing measured) also takes the choice and resets
	               // bestDistance.
	               if(bestDistance < 0 || minDistance < 0 || minDistance > bestDistance) {
	                  chosen = cardValue;
	                  bestDistance = minDistance;
	               }
	            }
	         }

	         int duplicate;
	         if(candidates.size() > 0) {
	            duplicate = this.findDuplicate(candidates);
	         } else {
	            duplicate = -1;
	         }

	         // bestDistance is still -1 when no candidate was positive or the last chosen one
	         // measured nothing; then a duplicate, else the first positive candidate, else the
	         // first entry is returned.
	         if(bestDistance < 0) {
	            if(duplicate > 0) {
	               DebugLog.log("Scarto - 5 random valoreDoppione: " + CardFormatter.symbolName(duplicate) + CardFormatter.suitLabel(duplicate));
	               return duplicate;
	            }
	            for(int k = 0; k < candidates.size(); ++k) {
	               if(((Integer)candidates.get(k)).intValue() > 0) {
	                  DebugLog.log("Scarto - 5 prima carta non jolly: " + CardFormatter.symbolName((Integer)candidates.get(k)) + CardFormatter.suitLabel((Integer)candidates.get(k)));
	                  return (Integer)candidates.get(k);
	               }
	            }
	            return (Integer)candidates.get(0);
	         }

	         DebugLog.log("Scarto - 5 carta da scartare: " + CardFormatter.symbolName(chosen) + CardFormatter.suitLabel(chosen));
	         return chosen;
	      }
	   } catch (Exception e) {
	      Log.e("Scala40", "Exception Scarto getScartoCarta: " + e.getMessage());
	      e.printStackTrace();
	   }

	   return -1;
	}


	/**
	 * Each code's symbol name and suit label are appended after a space; on an exception the text
	 * built so far is returned.
	 */
	public final String cardsToString(List cards) {
	   String text = "";

	   try {
	      for(int i = 0; i < cards.size(); ++i) {
	    	  int card = (Integer)cards.get(i);
	    	  text = text + " " + CardFormatter.symbolName(card) + CardFormatter.suitLabel(card);
	      }

	   } catch (Exception e) {
	      e.printStackTrace();
	   }
	   return text;
	}
}
