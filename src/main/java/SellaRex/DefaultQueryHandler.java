/*
 * Runs queries through the inherited execution flow. initialize does nothing, and getResult simply
 * calls execute.
 */
package SellaRex;

/**
 * Default query handler; enables each execution it creates and returns results unchanged.
 */
public class DefaultQueryHandler extends QueryHandler {

  @Override
  public void initialize() throws Exception {
  }

  @Override
  protected QueryExecution createExecution(QueryContext context, SqlCommand cmd) throws Exception {
    QueryExecution execution = super.createExecution(context, cmd);
    // A null execution from the base class is returned as is, without being enabled.
    if (execution != null)
      execution.setEnabled(true);
    return execution;
  }

  @Override
  public QueryResult getResult() throws Exception {
    return execute();
  }

  @Override
  protected QueryResult processResult(QueryResult result) throws Exception {
    return result;
  }
}
