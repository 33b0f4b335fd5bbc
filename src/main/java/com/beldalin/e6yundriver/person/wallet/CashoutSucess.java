/*
 * Holds a cashout amount as a double, set once by its constructor.
 */
package com.beldalin.e6yundriver.person.wallet;

class CashoutSucess {
	double cashout;
	CashoutSucess(double cashout){this.cashout = cashout;}
}
