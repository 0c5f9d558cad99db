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
    QueryExecution es = super.createExecution(context, cmd);
    if (es != null)
      es.setEnabled(true);
    return es;
  }

  @Override
  public QueryResult getResult() throws Exception {
    return execute();
  }

  @Override
  protected QueryResult processResult(QueryResult prvRs) throws Exception {
    return prvRs;
  }
}
