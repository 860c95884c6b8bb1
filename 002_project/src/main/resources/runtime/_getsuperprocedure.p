/* _getsuperprocedure.p: answers the super procedures of the session, their names joined by "$". */
