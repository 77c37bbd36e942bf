/*
 * Holds one dose. Cinput3 reads type, organ, rate, tbeg, tend and hn.
 */
package lorvemex;

/** One input of the dose regimen: type 1 constant rate, 2 exponential, 3 Hill; organ is the input site. */
public class Finput {
	public int type = 1, organ = 0;
	public double rate, tbeg, tend, hn, duration;
}
