/*
 * Hook that receives a QueryBuilder so it can add conditions to it.
 */
package com.elmelia.mailstore;

import com.elmelia.database.QueryBuilder;

interface QueryVisitor {
    void visit(QueryBuilder q);
}
