// Small working replacement of the ActiveAndroid ORM: the Application base class. It adds nothing;
// the subclass calls ActiveAndroid.initialize itself.
package com.activeandroid.app;

public class Application extends android.app.Application {
}
