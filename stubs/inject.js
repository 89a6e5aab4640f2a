document.body.setAttribute('data-injected', 'benito');
