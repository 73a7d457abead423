package sg.peltetia.sgquiz;

/**
 * Declares no members and extends only Object, so it holds no behaviour.
 */
public class InternetDialogActivity{
}
