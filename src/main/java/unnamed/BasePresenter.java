package unnamed;

/**
 * Presenter side of the screens' view and presenter pairs. start begins the first loads;
 * unSubscribe drops the presenter's running subscriptions when the view goes.
 */
public interface BasePresenter {

    void start();

    void unSubscribe();
}
