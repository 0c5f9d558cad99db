package SellaRex;

/** The plan a query engine builds while it visits a statement. */
public class PlanScope {
}
