/*
 * Forwards b(ac) to the owning aa, dropping the entry without cancelling it; a(ac) does nothing.
 */
package com.autonavi.tbt;

class ab implements ac.a {

    final aa a;

    ab(aa manager) {
        this.a = manager;
    }

    @Override
    public void a(ac task) {

    }

    @Override
    public void b(ac task) {

       a.a(task, false);

    }

}
